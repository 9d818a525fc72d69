/*
 * Resolves an update URL against the configured base URL. The result is returned only when it uses
 * https and points at the same host and effective port as the base, with no user info or fragment.
 * Any other URL is reported and null is returned.
 */
package unnamed;

import java.net.URI;

public abstract class ApkUpdateUrlValidator {
  public static URI resolveApkUpdateUrl(URI baseUrl, String updateUrl) {
    URI requestedUrl = baseUrl.resolve(updateUrl);
    if (Objects2.areEqual(requestedUrl.getScheme(), "https")) {
      // Only the configured server (same scheme, host and effective port) is accepted.
      if (requestedUrl.getHost() != null && requestedUrl.getUserInfo() == null && requestedUrl.getFragment() == null && Objects2.areEqual(requestedUrl.getScheme(), baseUrl.getScheme()) && Objects2.areEqual(requestedUrl.getHost(), baseUrl.getHost()) && ((requestedUrl.getPort() >= 0 ? requestedUrl.getPort() : Objects2.areEqual(requestedUrl.getScheme(), "https") ? 443 : 80) == (baseUrl.getPort() >= 0 ? baseUrl.getPort() : Objects2.areEqual(baseUrl.getScheme(), "https") ? 443 : 80))) return requestedUrl;
      ErrorReporter.report("APK update URL must stay on the configured POS server.");
      return null;
    }
    ErrorReporter.report("APK updates require HTTPS or the configured private LAN server.");
    return null;
  }
}
