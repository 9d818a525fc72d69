/*
 * What every transport backend is created with: the context and a wall and a monotonic clock.
 */
package unnamed;

public final class BackendDependencies {
    public final Object context;
    public final Object wallClock;
    public final Object monotonicClock;

    public BackendDependencies(Object context, Object wallClock, Object monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
