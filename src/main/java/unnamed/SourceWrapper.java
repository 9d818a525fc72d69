/*
 * Makes, on first use, what a ReportDispatcher reads from its source: kind 0 gives the source.
 */
package unnamed;

public final class SourceWrapper implements Task {
    public final SourceProvider source;
    public final byte kind;

    public SourceWrapper(SourceProvider source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return this.source;
    }
}
