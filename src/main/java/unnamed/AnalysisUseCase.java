/*
 * The image analysis use case of a camera controller (CameraX ImageAnalysis): the camera hands
 * frames to analyze, and the adapter passes them to the analyzer set with setAnalyzer. state is 1
 * while an analyzer is set and 2 after it was cleared.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class AnalysisUseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public final AnalysisConfig config = new AnalysisConfig();
    public final Object analyzerLock = new Object();
    public final AnalyzerAdapter adapter = new AnalyzerAdapter();
    public final int queueMode;
    public final int queueDepth;
    public ReplyContext analyzer;
    public Executor analyzerExecutor;
    public int state;

    public AnalysisUseCase(int outputFormat, int queueMode, int queueDepth) {
        this.queueMode = queueMode;
        this.queueDepth = queueDepth;
        if (outputFormat != 0) {
            config.options.put(AnalysisConfig.OUTPUT_FORMAT, outputFormat);
        }
    }

    public int getQueueMode() {
        return queueMode;
    }

    public int getQueueDepth() {
        return queueDepth;
    }

    public void setAnalyzer(Executor executor, ReplyContext newAnalyzer) {
        synchronized (analyzerLock) {
            adapter.setAnalyzer(executor, newAnalyzer);
            if (analyzer == null) {
                state = 1;
                notifyState();
            }
            analyzerExecutor = executor;
            analyzer = newAnalyzer;
        }
    }

    /** Tells the camera whether frames are wanted; the stand-in camera reads state directly. */
    public void notifyState() {
    }

    /** Called by the camera for each frame while the use case is bound. */
    public void analyze(OutputCallback frame) {
        adapter.analyze(frame);
    }
}
