/*
 * The app and SDK description attached to an ML Kit usage event.
 */
package unnamed;

public final class SystemInfo {
    public String appName;
    public String appBuild;
    public ImmutableCertList languages;
    public boolean thickClient;
    public String sdkVersion;
    public String appVersion;
    public String instanceId;
    public int logSource;
    public int versionLevel;
}
