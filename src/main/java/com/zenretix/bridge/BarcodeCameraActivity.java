/*
 * Shows a camera preview that scans barcodes and hands either a result or a "barcode_error" extra
 * back to the caller. onCreate builds a JobOwner controller and picks the first lens that passes
 * the camera check. It then forces mode 2 and analysis output format 0, and installs a
 * ReplyContext that feeds the single CodeScanner into a ResultConsumer on the single-thread
 * cameraExecutor. Only after that does it bind the controller to this activity. resultDelivered
 * ensures only one result is set, and onDestroy undoes the analyzer setup before closing the
 * scanner and stopping the executor.
 */
package com.zenretix.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Trace;
import android.view.View;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActionClickListener;
import unnamed.AnalysisConfig;
import unnamed.AnalysisUseCase;
import unnamed.AnalyzerAdapter;
import unnamed.BaseActivity;
import unnamed.CameraControllerBase;
import unnamed.CameraStore;
import unnamed.CaptureUseCase;
import unnamed.CodeScanner;
import unnamed.ComponentFactory;
import unnamed.ErrorReporter;
import unnamed.FailureResult;
import unnamed.ImageCodec;
import unnamed.JobOwner;
import unnamed.JobResult;
import unnamed.LensSelector;
import unnamed.ListUtils;
import unnamed.MainThreadGuard;
import unnamed.ModeRollback;
import unnamed.Objects2;
import unnamed.CameraRuntime;
import unnamed.ProviderHandle;
import unnamed.ReplyContext;
import unnamed.ResourceColorLoader;
import unnamed.ResultConsumer;
import unnamed.TaggedTask;
import unnamed.TraceLabels;

public final class BarcodeCameraActivity extends BaseActivity {
    public static final int defaultValue = 0;
    /**
     * Its value is the CodeScanner passed to the analyzer in onCreate and closed in onDestroy.
     */
    public final ImageCodec cameraProviderLazy = new ImageCodec(new ComponentFactory((byte) 1));
    /**
     * Set by compareAndSet before each setResult, so only the first outcome is reported.
     */
    public final AtomicBoolean resultDelivered = new AtomicBoolean(false);
    /**
     * Runs image analysis off the main thread and is shut down with shutdownNow in onDestroy.
     */
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until onCreate; onDestroy skips the analyzer cleanup while it is still null.
     */
    public JobOwner cameraController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_camera);

        findViewById(R.id.barcode_cancel).setOnClickListener(
            new ActionClickListener(this, (byte) 2)
        );

        TextView status = (TextView) findViewById(R.id.barcode_camera_status);
        PreviewView preview = (PreviewView) findViewById(R.id.barcode_camera_preview);
        View frame = findViewById(R.id.barcode_scan_frame);

        JobOwner controller = new JobOwner(this);
        cameraController = controller;
        preview.setController(controller);

        // Use the first lens that the device actually has.
        LensSelector selector = null;
        // Each check runs inside try, so any Throwable becomes a FailureResult. That result is
        // read as false and the next candidate is tried. If both candidates fail, selector stays
        // null.
        for (LensSelector candidate : ListUtils.listOf(new LensSelector[]{LensSelector.DEFAULT_LENS, LensSelector.ALTERNATE_LENS})) {
            Object result;
            try {
                CameraControllerBase controllerRef = cameraController;
                if (controllerRef == null) {
                    Objects2.throwUninitialized("controller");
                    throw null;
                }
                MainThreadGuard.check();
                LensSelector cameraSelector = candidate;
                cameraSelector.getClass();
                JobResult lifecycle = controllerRef.provider;
                if (lifecycle == null) {
                    // This exception is caught below, so an uninitialized provider makes the lens
                    // count as absent instead of crashing.
                    throw new IllegalStateException("Camera not initialized. Please wait for the initialization future to finish. See #getInitializationFuture().");
                }
                ProviderHandle cameraInfo = lifecycle.handle;
                cameraInfo.getClass();
                CameraRuntime controllerWrapper = cameraInfo.controller;
                Trace.beginSection(TraceLabels.truncate("CX:hasCamera"));
                boolean hasCamera;
                try {
                    CameraStore boundCameraInfo = (CameraStore) controllerWrapper.cameraStore;
                    boundCameraInfo.getClass();
                    // An IllegalArgumentException from filter is how a lens with no matching
                    // camera is detected; the filtered list itself is not used.
                    cameraSelector.filter(boundCameraInfo.repository.getCameras());
                    hasCamera = true;
                } catch (IllegalArgumentException e) {
                    hasCamera = false;
                } finally {
                    Trace.endSection();
                }
                result = hasCamera;
            } catch (Throwable th) {
                result = new FailureResult(th);
            }
            Boolean defaultResult = Boolean.FALSE;
            if (result instanceof FailureResult) {
                result = defaultResult;
            }
            if (((Boolean) result).booleanValue()) {
                selector = candidate;
                break;
            }
        }

        AtomicBoolean done = resultDelivered;
        if (selector == null) {
            String error = getString(R.string.barcode_camera_unavailable);
            error.getClass();
            // Reports the error only if no result was set before.
            if (done.compareAndSet(false, true)) {
                setResult(RESULT_FIRST_USER, new Intent().putExtra(
                    "barcode_error", error
                ));
            }
            finish();
            return;
        }

        JobOwner cameraController = this.cameraController;
        if (cameraController == null) {
            Objects2.throwUninitialized("controller");
            throw null;
        }
        MainThreadGuard.check();
        if (cameraController.lensSelector != selector) {
            CaptureUseCase settings = cameraController.capture;
            Integer flashMode = selector.getLensFacing();
            // The new lens is applied unless the capture flash mode is 3 while the selector
            // reports a lens facing other than 0. For example, flash mode 3 with facing 1 logs a
            // warning and returns from onCreate before the analyzer is installed or the controller
            // is bound.
            if (settings.getFlashMode() != 3 || flashMode == null || flashMode.intValue() == 0) {
                LensSelector previous = cameraController.lensSelector;
                cameraController.lensSelector = selector;
                JobResult controllerLifecycle = cameraController.provider;
                if (controllerLifecycle != null) {
                    // The old use cases are unbound before the restart, and the TaggedTask keeps
                    // the previous selector.
                    controllerLifecycle.unbind(cameraController.preview, cameraController.capture, cameraController.analysis, cameraController.video);
                    cameraController.restart(new TaggedTask(cameraController, previous, (byte) 4));
                }
            } else {
                ErrorReporter.warn("Not a front camera despite setting FLASH_MODE_SCREEN");
                return;
            }
        }
        MainThreadGuard.check();
        byte previousMode = cameraController.mode;
        // Mode 2 is forced only when it differs from the current mode; ModeRollback receives the
        // previous mode.
        if (2 != previousMode) {
            cameraController.mode = (byte) 2;
            MainThreadGuard.check();
            MainThreadGuard.check();
            cameraController.restart(new ModeRollback(cameraController, previousMode));
        }
        MainThreadGuard.check();
        // When the analysis output format option is not 0, analysis is rebuilt with format 0 and
        // the same queue mode and depth, and then the controller restarts.
        if (((Integer) ((AnalysisConfig) cameraController.analysis.config).getOption(AnalysisConfig.OUTPUT_FORMAT, 0)).intValue() != 0) {
            cameraController.rebuildAnalysis(0,
                cameraController.analysis.getQueueMode(),
                cameraController.analysis.getQueueDepth(),
                true
            );
            cameraController.restart(null);
        }

        ResultConsumer analyzer = new ResultConsumer(this, frame, preview, status, (byte) 0);
        // The ReplyContext wraps a one-element scanner list, the main-thread executor and the
        // ResultConsumer. The ResultConsumer is given the frame, preview and status views.
        ReplyContext composite = new ReplyContext(ListUtils.listOfSingle((CodeScanner) cameraProviderLazy.getValue()), ResourceColorLoader.mainExecutor(this), analyzer);
        MainThreadGuard.check();
        ReplyContext previousAnalyzer = cameraController.analyzer;
        ExecutorService executor = cameraExecutor;
        // composite is newly built, so this reference test always passes here and the analyzer is
        // always replaced.
        if (previousAnalyzer != composite || cameraController.executor != executor) {
            cameraController.executor = executor;
            cameraController.analyzer = composite;
            cameraController.analysis.setAnalyzer(executor, composite);
            cameraController.onAnalyzerChanged(previousAnalyzer, composite);
        }

        try {
            JobOwner controllerRef = cameraController;
            MainThreadGuard.check();
            // Binding to this activity happens last, after the lens, mode, format and analyzer are
            // set. A failure becomes a "barcode_error" result carrying the exception message or a
            // fallback string, and the activity finishes.
            controllerRef.lifecycleOwner = this;
            controllerRef.restart(null);
        } catch (Throwable th) {
            String error = th.getMessage();
            if (error == null) {
                error = getString(R.string.barcode_camera_start_failed);
                error.getClass();
            }
            if (done.compareAndSet(false, true)) {
                setResult(RESULT_FIRST_USER, new Intent().putExtra("barcode_error", error));
            }
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        CameraControllerBase controller = cameraController;
        if (controller != null) {
            MainThreadGuard.check();
            ReplyContext prevAnalyzer = controller.analyzer;
            controller.executor = null;
            controller.analyzer = null;
            AnalysisUseCase callback = controller.analysis;
            // Under analyzerLock, the adapter's analyzer is cleared. If an analyzer was set, state
            // 2 is published before the fields are nulled.
            synchronized (callback.analyzerLock) {
                AnalyzerAdapter request = callback.adapter;
                if (request != null) {
                    request.setAnalyzer(null, null);
                }
                if (callback.analyzer != null) {
                    callback.state = 2;
                    callback.notifyState();
                }
                callback.analyzerExecutor = null;
                callback.analyzer = null;
            }
            controller.onAnalyzerChanged(prevAnalyzer, null);
        }
        ((CodeScanner) cameraProviderLazy.getValue()).close();
        // shutdownNow interrupts any analysis still running; the scanner has already been closed
        // just before.
        cameraExecutor.shutdownNow();
        super.onDestroy();
    }
}
