/*
 * Waits for the end of pairing with one address: the latch opens when the device becomes bonded
 * or falls back to not bonded.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;

public final class BondStateReceiver extends BroadcastReceiver {
    public final String address;
    public final CountDownLatch latch;

    public BondStateReceiver(String address, CountDownLatch latch) {
        this.address = address;
        this.latch = latch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null || !address.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        if (state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_NONE) {
            latch.countDown();
        }
    }
}
