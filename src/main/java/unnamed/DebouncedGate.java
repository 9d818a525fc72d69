/*
 * One-shot trigger that acts only the first time its flag's tryMark succeeds. Kind 0 completes a
 * continuation with null. Kind 1 decrements a handler's pending count under its lock and launches
 * the handler's job when the count reaches zero and the handler is not closed; for example, with a
 * count of 2, the second gate to fire starts the job. Both kinds report readiness from the same
 * flag.
 */
package unnamed;

public final class DebouncedGate {
    public final AtomicFlag gate;
    public final Object target;
    public final byte kind;

    public final boolean trigger() {
        switch (this.kind) {
            case 0:
                if (this.gate.tryMark()) {
                    ((Completion) this.target).complete(null);
                    return true;
                }

                return false;
            default:
                if (this.gate.tryMark()) {
                    DebounceTarget handler = (DebounceTarget) this.target;
                    synchronized (handler.lock) {
                        if (--handler.pendingCount == 0 && !handler.closed) {
                            handler.job = CoroutineLauncher.launch((LaunchScope) handler.scope, null, new SuspendTask(handler, null, (byte) 10), 3);
                        }
                    }

                    return true;
                }

                return false;
        }
    }

    public final boolean isReady() {
        switch (this.kind) {
            case 0:
                return this.gate.isMarked();
            default:
                return this.gate.isMarked();
        }
    }

    public DebouncedGate(DebounceTarget handler) {
        super();
        this.kind = 1;
        this.target = handler;
        this.gate = ValueFactory.ofBoolean(false);
    }

    public DebouncedGate(Completion continuation) {
        super();
        this.kind = 0;
        this.target = continuation;
        this.gate = ValueFactory.ofBoolean(false);
    }
}
