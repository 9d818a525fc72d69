/*
 * Stable orders for discovered devices. Kind 2 sorts Bluetooth devices bonded first, then by name
 * and address; kind 3 sorts USB devices by vendor, product and device id.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;

import java.util.Comparator;

public final class SortOrder implements Comparator {
    public final byte kind;

    public SortOrder(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 2) {
            BluetoothDevice first = (BluetoothDevice) a;
            BluetoothDevice second = (BluetoothDevice) b;
            int bonded = Boolean.compare(second.getBondState() == BluetoothDevice.BOND_BONDED,
                    first.getBondState() == BluetoothDevice.BOND_BONDED);
            if (bonded != 0) {
                return bonded;
            }
            String firstName = first.getName() == null ? "" : first.getName();
            String secondName = second.getName() == null ? "" : second.getName();
            int byName = firstName.compareToIgnoreCase(secondName);
            return byName != 0 ? byName : String.valueOf(first.getAddress()).compareTo(String.valueOf(second.getAddress()));
        }
        UsbDevice first = (UsbDevice) a;
        UsbDevice second = (UsbDevice) b;
        int byVendor = Integer.compare(first.getVendorId(), second.getVendorId());
        if (byVendor != 0) {
            return byVendor;
        }
        int byProduct = Integer.compare(first.getProductId(), second.getProductId());
        return byProduct != 0 ? byProduct : Integer.compare(first.getDeviceId(), second.getDeviceId());
    }
}
