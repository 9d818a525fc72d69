/*
 * Maps an input device id to its InputDevice (InputDevice::getDevice); null when it is gone.
 */
package unnamed;

import android.view.InputDevice;

public final class DeviceSourceMapper implements CallbackFunction {
    public static final DeviceSourceMapper INSTANCE = new DeviceSourceMapper();

    private DeviceSourceMapper() {
    }

    @Override
    public Object invoke(Object deviceId) {
        return InputDevice.getDevice(((Number) deviceId).intValue());
    }
}
