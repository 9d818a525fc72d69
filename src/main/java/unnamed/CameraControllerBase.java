/*
 * The camera controller of a preview view (CameraX CameraController): the selected lens, the
 * capture, analysis, preview and video use cases, the analyzer and its executor. restart binds the
 * use cases to the chosen camera once a lifecycle owner and the provider are there; if binding
 * fails, the given rollback restores the previous setting and the failure goes on.
 */
package unnamed;

import java.util.concurrent.Executor;

public class CameraControllerBase {
    public JobResult provider;
    public LensSelector lensSelector = LensSelector.DEFAULT_LENS;
    public final Object preview = new Object();
    public final CaptureUseCase capture = new CaptureUseCase();
    public AnalysisUseCase analysis = new AnalysisUseCase(0, AnalysisUseCase.STRATEGY_KEEP_ONLY_LATEST, 6);
    public final Object video = new Object();
    /** Enabled use cases: 1 image capture, 2 image analysis, 4 video capture. */
    public byte mode = 3;
    public Executor executor;
    public ReplyContext analyzer;
    public Object lifecycleOwner;

    public void restart(Runnable rollback) {
        JobResult current = provider;
        if (current == null || lifecycleOwner == null) {
            return;
        }
        try {
            current.unbind(preview, capture, analysis, video);
            current.bind(lensSelector, preview, (mode & 1) != 0 ? capture : null, (mode & 2) != 0 ? analysis : null,
                    (mode & 4) != 0 ? video : null);
        } catch (RuntimeException e) {
            if (rollback != null) {
                rollback.run();
            }
            throw e;
        }
    }

    /** Replaces the analysis use case with one of the given options, keeping the analyzer. */
    public void rebuildAnalysis(int outputFormat, int queueMode, int queueDepth, boolean keepAnalyzer) {
        JobResult current = provider;
        if (current != null) {
            current.unbind(analysis);
        }
        analysis = new AnalysisUseCase(outputFormat, queueMode, queueDepth);
        if (keepAnalyzer && analyzer != null && executor != null) {
            analysis.setAnalyzer(executor, analyzer);
        }
    }

    /** Hook for a change of analyzer (the preview's coordinate handling in CameraX); nothing here. */
    public void onAnalyzerChanged(ReplyContext previous, ReplyContext current) {
    }
}
