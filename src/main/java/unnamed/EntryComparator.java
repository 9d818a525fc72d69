/*
 * Orderings, chosen by kind. Kind 2 sorts Bluetooth devices bonded first, then by name and address;
 * kind 3 sorts USB devices by vendor, product and device id. Oldest first: kind 5 orders map
 * entries by their Long value (the time a QR alarm key was stored), kind 6 orders files by
 * lastModified (image cache pruning).
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class EntryComparator implements Comparator<Object> {
    public final byte kind;

    public EntryComparator(byte kind) {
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
        if (kind == 3) {
            UsbDevice first = (UsbDevice) a;
            UsbDevice second = (UsbDevice) b;
            int byVendor = Integer.compare(first.getVendorId(), second.getVendorId());
            if (byVendor != 0) {
                return byVendor;
            }
            int byProduct = Integer.compare(first.getProductId(), second.getProductId());
            return byProduct != 0 ? byProduct : Integer.compare(first.getDeviceId(), second.getDeviceId());
        }
        if (kind == 6) {
            return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
        }
        Object first = ((Map.Entry) a).getValue();
        Object second = ((Map.Entry) b).getValue();
        return Long.compare(first instanceof Long ? (Long) first : 0L, second instanceof Long ? (Long) second : 0L);
    }
}
