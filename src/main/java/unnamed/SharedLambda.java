/*
 * A small one-argument function that plays one of several roles, chosen by kind. Kind 4 (on a
 * UsbDevice) gives the interface at an index; kind 5 (on a PosHardwareBridge) gives the
 * BluetoothDevice of an address.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

public final class SharedLambda implements CallbackFunction {
    public final Object target;
    public final byte kind;

    public SharedLambda(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        switch (kind) {
            case 4:
                return ((UsbDevice) target).getInterface(((Number) argument).intValue());
            case 5:
                return ((PosHardwareBridge) target).requireBluetoothAdapter().getRemoteDevice((String) argument);
            default:
                throw new IllegalStateException("SharedLambda kind " + kind);
        }
    }
}
