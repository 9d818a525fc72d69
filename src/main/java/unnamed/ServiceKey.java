package unnamed;

import java.util.concurrent.Executor;

/** The executor the quirk-settings observers run on: it runs each task at once, on the caller. */
public final class ServiceKey implements Executor {
    public static ServiceKey create() {
        return new ServiceKey();
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
