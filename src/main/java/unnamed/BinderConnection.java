/*
 * A final binder proxy that passes the native binder, interface descriptor and debug log level
 * unchanged to its base class.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection extends BinderProxyBase implements Binder {

    public BinderConnection(IBinder nativeBinder, String interfaceDescriptor, byte debugLogLevel) {
        super(nativeBinder, interfaceDescriptor, debugLogLevel);
    }
}
