/*
 * BinderInterface over an IBinder, built entirely by BinderProxyBase from the given string and
 * byte.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection2 extends BinderProxyBase implements BinderInterface {
    public BinderConnection2(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
