/* A verified-or-offered APK update as described by the server's update manifest. */
package unnamed;

/**
 * A plain value holder. equals and hashCode both cover all seven fields, so two manifests match
 * only when every field agrees.
 */
public final class ApkManifest {
    public final String packageName;
    public final long versionCode;
    public final String versionName;
    public final int minSdk;
    public final long bytes;
    public final String sha256;
    public final String apkUrl;

    public ApkManifest(String packageName, long versionCode, String versionName, int minSdk, long bytes,
            String sha256, String apkUrl) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.minSdk = minSdk;
        this.bytes = bytes;
        this.sha256 = sha256;
        this.apkUrl = apkUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApkManifest)) return false;
        ApkManifest that = (ApkManifest) other;
        // Primitive fields are compared first because they are cheapest. The string fields are
        // then compared with equals called on this side, so they are expected to be non-null.
        return versionCode == that.versionCode && minSdk == that.minSdk && bytes == that.bytes
                && packageName.equals(that.packageName) && versionName.equals(that.versionName)
                && sha256.equals(that.sha256) && apkUrl.equals(that.apkUrl);
    }

    @Override
    public int hashCode() {
        // Fields are combined in declaration order with the multiplier 31. Long.hashCode folds
        // each 64-bit value into an int as (int) (v ^ (v >>> 32)), so a versionCode of 5
        // contributes 5.
        int result = packageName.hashCode();
        result = 31 * result + Long.hashCode(versionCode);
        result = 31 * result + versionName.hashCode();
        result = 31 * result + minSdk;
        result = 31 * result + Long.hashCode(bytes);
        result = 31 * result + sha256.hashCode();
        return 31 * result + apkUrl.hashCode();
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, the same order equals and hashCode use.
        return "ApkManifest(packageName=" + packageName + ", versionCode=" + versionCode + ", versionName="
                + versionName + ", minSdk=" + minSdk + ", bytes=" + bytes + ", sha256=" + sha256 + ", apkUrl=" + apkUrl + ')';
    }
}
