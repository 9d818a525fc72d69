/*
 * A dispatcher's Android Handler (lib, kotlinx-coroutines-android HandlerContext).
 */
package unnamed;

import android.os.Handler;

public class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
