/*
 * An immutable value object for one log upload request: two timestamps, client info, an optional
 * numeric or named log source, and the event list. equals, hashCode and toString all include the
 * fixed QosTier.DEFAULT, so the tier never makes two requests differ.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends LogEvent {
  public final long requestTimeMs;
  public final long requestUptimeMs;
  public final ClientInfo clientInfo;
  /**
   * logSource and logSourceName may be null. equals treats two nulls as equal, and hashCode adds 0
   * for a null.
   */
  public final Integer logSource;
  public final String logSourceName;
  public final ArrayList logEvents;

  public LogRequest(long requestTimeMs, long requestUptimeMs, ClientInfo clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
    this.requestTimeMs = requestTimeMs;
    this.requestUptimeMs = requestUptimeMs;
    this.clientInfo = clientInfo;
    this.logSource = logSource;
    this.logSourceName = logSourceName;
    this.logEvents = logEvents;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (other instanceof LogRequest) {
      LogRequest that = (LogRequest)other;
      // clientInfo and logEvents are compared without null checks, so both must be non-null. Any
      // non-LogRequest object passed in returns false.
      return ((((this.requestTimeMs == that.requestTimeMs) && this.requestUptimeMs == that.requestUptimeMs) && this.clientInfo.equals(that.clientInfo)) && (this.logSource == null ? that.logSource == null : this.logSource.equals(that.logSource)) && (this.logSourceName == null ? that.logSourceName == null : this.logSourceName.equals(that.logSourceName)) && this.logEvents.equals(that.logEvents) && QosTier.DEFAULT.equals(QosTier.DEFAULT));
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    long timeMs = this.requestTimeMs;
    // Each long is folded to an int by XORing its high and low halves. The result is then mixed
    // with the multiplier 1000003, field by field in the same order equals uses. For example,
    // requestTimeMs 0 starts the hash at 1000003 * 1000003, which overflows int and wraps.
    int hash = ((int)(timeMs ^ timeMs >>> 32) ^ 1000003) * 1000003;
    long uptimeMs = this.requestUptimeMs;
    return (((((hash ^ (int)(uptimeMs ^ uptimeMs >>> 32)) * 1000003 ^ this.clientInfo.hashCode()) * 1000003 ^ (this.logSource == null ? 0 : this.logSource.hashCode())) * 1000003 ^ (this.logSourceName == null ? 0 : this.logSourceName.hashCode())) * 1000003 ^ this.logEvents.hashCode()) * 1000003 ^ QosTier.DEFAULT.hashCode();
  }

  @Override
  public final String toString() {
    return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + QosTier.DEFAULT + '}';
  }
}
