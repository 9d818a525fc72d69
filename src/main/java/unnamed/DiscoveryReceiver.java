/*
 * Collects the devices an active Bluetooth scan finds, and releases the waiting scan when the
 * adapter reports that discovery has finished.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class DiscoveryReceiver extends BroadcastReceiver {
    public final CountDownLatch latch;
    /**
     * Address-to-device map shared with the scanning code; a found device is added or replaced
     * under its address.
     */
    public final Map knownDevices;
    /**
     * Addresses seen in this scan; as a set, repeated reports of one device count once.
     */
    public final Set discoveredAddresses;

    public DiscoveryReceiver(CountDownLatch latch, Map knownDevices, Set discoveredAddresses) {
        this.latch = latch;
        this.knownDevices = knownDevices;
        this.discoveredAddresses = discoveredAddresses;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A broadcast with no device or no address is ignored.
            if (device != null && device.getAddress() != null) {
                knownDevices.put(device.getAddress(), device);
                discoveredAddresses.add(device.getAddress());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // Releases the thread waiting on the latch; any other action is ignored.
            latch.countDown();
        }
    }
}
