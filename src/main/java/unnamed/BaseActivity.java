/*
 * The activity base of the camera screen (the androidx ComponentActivity role): a plain platform
 * Activity here.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executor;

public class BaseActivity extends Activity implements LifecycleProvider, ModelStoreOwner {
    public final ModelStore modelStore = new ModelStore();

    public final Executor reportFullyDrawnExecutor = InlineExecutor.instance();
    public final androidx.lifecycle.Lifecycle lifecycle = new androidx.lifecycle.Lifecycle();
    public final ImageCodec lazyHolder = new ImageCodec(new ActivityCallable(this, (byte) 3));

    @Override
    public ModelStore getModelStore() {
        return modelStore;
    }

    @Override
    public androidx.lifecycle.Lifecycle getLifecycle() {
        return lifecycle;
    }
}
