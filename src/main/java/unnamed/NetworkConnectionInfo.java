/*
 * Immutable value pairing a network type with a mobile subtype; it is compared, hashed and printed
 * field by field, with null treated as an ordinary value.
 */
package unnamed;

public final class NetworkConnectionInfo extends NetworkInfo {

  public final NetworkType networkType;
  public final MobileSubtype mobileSubtype;

  public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
    this.networkType = networkType;
    this.mobileSubtype = mobileSubtype;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NetworkInfo) {
      NetworkConnectionInfo that = (NetworkConnectionInfo) o;
      // Each field matches when it is null on both sides or equals holds, so two instances with
      // null type and null subtype compare equal.
      return (this.networkType == null ? that.networkType == null :
              this.networkType.equals(that.networkType))
              &&
              (this.mobileSubtype == null ? that.mobileSubtype == null :
              this.mobileSubtype.equals(that.mobileSubtype));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    // Starts from 1 and folds in each field by multiplying by 1000003 and then XOR-ing its hash,
    // with null contributing 0; int overflow simply wraps.
    h *= 1000003;
    h ^= (networkType == null) ? 0 : networkType.hashCode();
    h *= 1000003;
    h ^= (mobileSubtype == null) ? 0 : mobileSubtype.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "NetworkConnectionInfo{"
            + "networkType=" + networkType
            + ", mobileSubtype=" + mobileSubtype
            + '}';
  }
}
