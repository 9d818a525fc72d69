/*
 * A slot of PosBridge's request limiter: the request count and character total it took are given
 * back once, by release().
 */
package unnamed;

public final class ErrorCallback {
    public final int kind;
    public IntPair rateLimiter;
    public int charCount;
    private boolean released;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    public final void release() {
        IntPair limiter = rateLimiter;
        if (limiter == null) {
            return;
        }
        synchronized (limiter) {
            if (!released) {
                released = true;
                limiter.first--;
                limiter.second -= charCount;
            }
        }
    }
}
