/*
 * The two long-lived receivers of PosHardwareBridge. Kind 1 takes the answer to a USB permission
 * request and hands {granted, device} to the waiting callback. Kind 0 follows the Bluetooth
 * adapter: when it turns off, every pooled connection is dropped.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.json.JSONObject;

public final class StateReceiver extends BroadcastReceiver {
    public final PosHardwareBridge bridge;
    public final byte kind;

    public StateReceiver(PosHardwareBridge bridge, byte kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (kind == 1) {
                if (!bridge.usbPermissionAction().equals(intent.getAction())) {
                    return;
                }
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                CallbackFunction callback = bridge.pendingUsbCallback;
                Integer pendingId = bridge.pendingUsbDeviceId;
                // Only the answer for the device that was asked about ends the pending request.
                if (callback == null || device == null || pendingId == null || pendingId != device.getDeviceId()) {
                    return;
                }
                bridge.pendingUsbCallback = null;
                bridge.pendingUsbDeviceId = null;
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                        || bridge.usbManager.hasPermission(device);
                callback.invoke(new JSONObject().put("granted", granted).put("device", bridge.describeUsbDevice(device)));
                return;
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                    bridge.cancelScan();
                    bridge.connectionManager.disconnectAll("Bluetooth was turned off.");
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
