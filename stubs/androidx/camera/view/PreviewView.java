/*
 * Stand-in for androidx.camera.view.PreviewView (CameraX), not the real library code: a plain
 * FrameLayout with the surface provider field whose onSurfaceRequested takes a surface request,
 * and the members the app's inlined camera code touches (implementation, transform, the
 * surface-view flag, the active stream observer, redrawPreview) plus setController.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.CameraControllerBase;
import unnamed.PreviewImplementation;
import unnamed.PreviewTransform;

public class PreviewView extends FrameLayout {
    /** The surface provider: onSurfaceRequested receives a surface request. */
    public interface SurfaceProvider {
        void onSurfaceRequested(Object request);
    }

    public SurfaceProvider surfaceProvider;
    public PreviewImplementation implementation;
    public final PreviewTransform transform = new PreviewTransform();
    public boolean usingSurfaceView;
    public final AtomicReference activeStreamObserver = new AtomicReference();
    public CameraControllerBase controller;
    public int redraws;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(CameraControllerBase controller) {
        this.controller = controller;
    }

    /** Applies the current transform to the preview; the stand-in only counts it. */
    public void redrawPreview() {
        redraws++;
    }
}
