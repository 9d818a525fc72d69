/*
 * Stand-in for androidx.camera.view.PreviewView (CameraX), not the real library code: a plain
 * FrameLayout with the surface provider field `o` whose `b` takes a surface request, and the
 * members the app's inlined camera code touches under their obfuscated names (b implementation,
 * d transform, e surface-view flag, g active stream observer, b() redraw) plus setController.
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
    /** The obfuscated surface provider: b receives a surface request. */
    public interface SurfaceProvider {
        void b(Object request);
    }

    public SurfaceProvider o;
    public PreviewImplementation b;
    public final PreviewTransform d = new PreviewTransform();
    public boolean e;
    public final AtomicReference g = new AtomicReference();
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
    public void b() {
        redraws++;
    }
}
