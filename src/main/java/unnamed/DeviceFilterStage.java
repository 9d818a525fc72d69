/*
 * The ordering of the scanner list in ScannerMonitor.getStatus. Kind 0 (on the monitor) gives an
 * input device's sort key: 0 for a device that looks like a barcode scanner, else 1. Kind 1 (on
 * a kind 0 stage) compares devices by that key, so likely scanners come first. Kind 2 (on a
 * DeviceFilter2 kind 7) orders the nearby registers of LocalPeerService.buildStatus by name.
 */
package unnamed;

import android.view.InputDevice;

import java.util.Comparator;

public final class DeviceFilterStage implements CallbackFunction, Comparator {
    public final Object target;
    public final byte kind;

    public DeviceFilterStage(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object device) {
        return ((ScannerMonitor) target).isLikelyScanner((InputDevice) device) ? 0 : 1;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Object a, Object b) {
        if (kind == 2) {
            // Kind 2 (on any selector) orders by the selector's key, nulls first (kotlin compareBy).
            Comparable left = (Comparable) ((CallbackFunction) target).invoke(a);
            Comparable right = (Comparable) ((CallbackFunction) target).invoke(b);
            return left == right ? 0 : left == null ? -1 : right == null ? 1 : left.compareTo(right);
        }
        DeviceFilterStage selector = (DeviceFilterStage) target;
        return Integer.compare((Integer) selector.invoke(a), (Integer) selector.invoke(b));
    }
}
