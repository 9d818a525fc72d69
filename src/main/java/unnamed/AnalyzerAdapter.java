/*
 * Passes analysis frames to the current analyzer on its executor (CameraX
 * ImageAnalysisAbstractAnalyzer). A frame that arrives with no analyzer is released at once.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class AnalyzerAdapter {
    public Executor executor;
    public ReplyContext analyzer;

    public synchronized void setAnalyzer(Executor executor, ReplyContext analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void analyze(OutputCallback frame) {
        Executor currentExecutor;
        ReplyContext currentAnalyzer;
        synchronized (this) {
            currentExecutor = executor;
            currentAnalyzer = analyzer;
        }
        if (currentExecutor == null || currentAnalyzer == null) {
            frame.closed = true;
            return;
        }
        currentExecutor.execute(() -> currentAnalyzer.analyze(frame));
    }
}
