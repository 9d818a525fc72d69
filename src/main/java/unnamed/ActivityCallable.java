/*
 * Runs one of several activity tasks, chosen by a kind byte that is fixed at construction, so one
 * class serves several callbacks. Kind 0 reports the activity fully drawn. Kind 1 defers that
 * report to the activity's executor. Kind 2 subscribes a new waiter. Any other value builds a
 * lazily resolved holder.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;

public final class ActivityCallable implements Task {
  public final byte kind;
  public final BaseActivity activity;

  public ActivityCallable(BaseActivity barcodeCameraActivity, byte b) {
    this.kind = b;
    this.activity = barcodeCameraActivity;
  }

  @Override
  public final Object invoke() {
    byte b = this.kind;
    BaseActivity barcodeCameraActivity = this.activity;
    switch (b) {
      case 0:
        barcodeCameraActivity.reportFullyDrawn();
        return Unit.INSTANCE;
      case 1:
        // The wrapped kind-0 callable performs the report when the lazy task runs.
        return new LazyTask(barcodeCameraActivity.reportFullyDrawnExecutor,
            new ActivityCallable(barcodeCameraActivity, (byte) 0));
      case 2:
        Waiter waiter = new Waiter();
        ObserverRegistry registry =
            ((CallbackSubscriber)((LazyHolder)barcodeCameraActivity.lazyHolder.getValue())
                .subscriber
                .getValue())
            .registry;
        // Dispatches only when the waiter is newly added, because adding to a set returns false
        // for a duplicate.
        if (((LinkedHashSet) registry.observers).add(waiter)) {
          ((Dispatcher) registry.dispatcher).attach(
              registry,
              waiter, -1);
        }
        return waiter;
      default:
        LazyHolder holder = new LazyHolder(new ActivityProvider(barcodeCameraActivity, (byte) 0));
        // Below API 33 the holder is returned without any lifecycle observer being registered.
        if (Build.VERSION.SDK_INT >= 33) {
          // Registration has to happen on the main thread.
          if (!Objects2.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            new Handler(Looper.getMainLooper())
                .post(new DeferredAction(barcodeCameraActivity, holder, (byte) 12));
          } else {
            barcodeCameraActivity.lifecycle.addObserver(new HolderReady(holder, barcodeCameraActivity));
          }
        }
        return holder;
    }
  }
}
