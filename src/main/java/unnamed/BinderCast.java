/*
 * Local side of a wrapped object (IObjectWrapper stub), and the cast from a binder to it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderCast extends BinderStub implements Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    public BinderCast() {
        super(DESCRIPTOR);
    }

    public static Binder asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof Binder ? (Binder) local : new BinderConnection(binder, DESCRIPTOR, (byte) 0);
    }
}
