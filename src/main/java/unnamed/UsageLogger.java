/*
 * Sends ML Kit usage events: it fills each event's system info from the app and device and hands
 * it to its transport. The device's language tags are collected once for all loggers.
 */
package unnamed;

public final class UsageLogger {
    public static ImmutableCertList cachedLanguages;

    public final String appName;
    public final String appBuild;
    public final IdTask idTask;
    public final InstanceIds instanceIds;
    public final int versionLevel;
    public final LogSender transport;

    public UsageLogger(String appName, String appBuild, IdTask idTask, InstanceIds instanceIds, int versionLevel, LogSender transport) {
        this.appName = appName;
        this.appBuild = appBuild;
        this.idTask = idTask;
        this.instanceIds = instanceIds;
        this.versionLevel = versionLevel;
        this.transport = transport;
    }

    /** The pending lookup of the app instance id. */
    public interface IdTask {
        boolean isSuccessful();

        Object getResult();
    }

    /** The current app instance id. */
    public interface InstanceIds {
        String currentId();
    }
}
