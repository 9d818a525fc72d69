/*
 * A Bluetooth printer failure with a bridge error code. deliveryUncertain tells that part of a job
 * may already have reached the printer, so it must not be resent blindly.
 */
package unnamed;

public final class BluetoothException extends Exception {
    public final String code;
    public final boolean deliveryUncertain;

    public BluetoothException(String code, String message) {
        this(code, message, false);
    }

    public BluetoothException(String code, String message, boolean deliveryUncertain) {
        super(message);
        this.code = code;
        this.deliveryUncertain = deliveryUncertain;
    }
}
