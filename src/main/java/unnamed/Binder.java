/*
 * A wrapped object passed across a binder (IObjectWrapper).
 */
package unnamed;

import android.os.IInterface;

public interface Binder extends IInterface {
}
