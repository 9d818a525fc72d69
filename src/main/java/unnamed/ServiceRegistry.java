package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

/**
 * Holds the quirk settings (CameraX QuirkSettingsHolder). Each observer added to bindings is told
 * the current settings at once, on its executor, and again whenever they change.
 */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final Bindings bindings = new Bindings();
    public volatile Object settings;

    public final class Bindings {
        public final LinkedHashMap<ServiceEntry, Executor> observers = new LinkedHashMap<>();

        public synchronized void register(Executor executor, ServiceEntry observer) {
            observers.put(observer, executor);
            Object current = settings;
            executor.execute(() -> observer.onNewData(current));
        }
    }
}
