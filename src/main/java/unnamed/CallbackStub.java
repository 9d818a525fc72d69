/*
 * The binder through which the play-services broker answers a getService call.
 */
package unnamed;

import android.os.Binder;

public class CallbackStub extends Binder {
}
