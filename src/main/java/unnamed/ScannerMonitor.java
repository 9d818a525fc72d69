/*
 * Tracks keystrokes from external keyboards that look like barcode scanners, gathers them into one
 * scan and also drives an optional LAN connection whose settings live in shared preferences. Input
 * arrives through appendInput, which calls trackDevice to start a fresh buffer when the device
 * changes or typing pauses. emitScan then turns the buffer into a JSON event, and describeDevice
 * supplies the device details. The scan buffer, last device, last event time and overflow flag are
 * shared by these methods and cleared together by resetBuffer. reconfigureLan compares the stored
 * endpoint with the session's current one and restarts the connection worker only when they
 * differ.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.InputDevice;

import com.zenretix.bridge.MainActivity;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScannerMonitor implements InputManager.InputDeviceListener {
    /**
     * Allowed values for the stored "mode" preference; getMode falls back to "both" for anything
     * else.
     */
    public static final Set VALID_MODES = ArrayOpsKt.toSet(new String[]{"external", "camera", "both"});
    public static final Set SCAN_KEY_CODES = ArrayOpsKt.toSet(new Integer[]{66, 160, 61});
    /**
     * Lower-case words matched against a device's name plus its USB manufacturer and product names
     * by isLikelyScanner.
     */
    public static final List SCANNER_HINTS = ListUtils.listOf(new String[]{"barcode", "scanner", "scan engine", "pos hid",
            "symbol", "zebra", "honeywell", "datalogic", "newland"});
    public final MainActivity activity;
    public final EventSink eventSink;
    public final EventSink statusSink;
    public final InputManager inputManager;
    public final UsbManager usbManager;
    public final SharedPreferences preferences;
    /**
     * Characters of the scan in progress; appendInput keeps it at 256 characters at most.
     */
    public final StringBuilder scanBuffer = new StringBuilder();
    public final PosLanSession lanClient;
    /**
     * Must be true, along with both enabled preferences and a valid endpoint, before
     * reconfigureLan starts a LAN connection.
     */
    public boolean lanStarted;
    /**
     * Input device that produced the buffered characters; null after a reset, so the next
     * character always starts a new scan.
     */
    public Integer lastDeviceId;
    public long lastEventTime;
    /**
     * Set when a control character arrives or the buffer is already full; emitScan then drops the
     * whole scan.
     */
    public boolean overflowed;
    public boolean resetPending;

    public ScannerMonitor(MainActivity activity, EventSink eventSink, EventSink statusSink) {
        super();
        this.activity = activity;
        this.eventSink = eventSink;
        this.statusSink = statusSink;
        // The preferences and the LAN session are set up before reconfigureLan runs. Because
        // lanStarted is still false at that point, the call can only set a disabled endpoint.
        this.inputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        this.preferences = activity.getSharedPreferences("kafei_pos_barcode_scanner", Context.MODE_PRIVATE);
        this.lanClient = new PosLanSession(new Owner(this, (byte) 1), new CloseOperation(this, (byte) 1));
        // A null handler delivers the device callbacks on the calling thread's looper.
        this.inputManager.registerInputDeviceListener(this, null);
        this.reconfigureLan();
    }

    /**
     * Builds a stable key from vendor ID, product ID and the descriptor, or the name when the
     * descriptor is blank; for example vendor 1234, product 5678 and descriptor "abc" give
     * "1234:5678:abc". The result is limited to 320 characters and is compared with the
     * "selected_device" preference.
     */
    public static String deviceKey(InputDevice device) {
        int vendorId = device.getVendorId();
        int productId = device.getProductId();
        String descriptor = device.getDescriptor();
        String identity;
        if (!StringUtils.isBlank(descriptor)) {
            identity = descriptor;
        } else {
            identity = device.getName();
        }

        return StringUtils.truncate(320, "" + vendorId + ':' + productId + ':' + identity);
    }

    /**
     * trackDevice runs first, so characters from a different device, or after more than 500 ms of
     * silence, start a new buffer. A control character, or any character once 256 are buffered,
     * sets overflowed. From then on nothing more is appended until a reset.
     */
    public final void appendInput(String value, int deviceId, long eventTime) {
        this.trackDevice(deviceId, eventTime);
        int index = 0;

        for (int length = value.length(); index < length; ++index) {
            char character = value.charAt(index);
            if (!Character.isISOControl(character) && this.scanBuffer.length() < 256) {
                if (!this.overflowed) {
                    this.scanBuffer.append(character);
                }
            } else {
                this.overflowed = true;
            }
        }
    }

    public final JSONObject describeDevice(InputDevice device) throws JSONException {
        JSONObject description = new JSONObject();
        UsbDevice usbDevice = this.findUsbDevice(device);
        description.put("id", deviceKey(device));
        description.put("inputDeviceId", device.getId());
        description.put("name", device.getName());
        description.put("vendorId", device.getVendorId());
        description.put("productId", device.getProductId());
        description.put("transport", usbDevice != null ? "usb" : "external");
        description.put("usbConnected", usbDevice != null);
        description.put("likelyScanner", this.isLikelyScanner(device));
        String selectedDevice = this.preferences.getString("selected_device", "");
        if (selectedDevice == null) {
            selectedDevice = "";
        }

        description.put("selected", selectedDevice.equals(deviceKey(device)));
        return description;
    }

    /**
     * The buffer is read and reset before validation, so a rejected scan is also discarded. The
     * scan is sent only when it did not overflow and its trimmed length is between 1 and 256.
     * Checked exceptions from the JSON calls are rethrown unchanged.
     */
    public final void emitScan(InputDevice device) {
        try {
            String value = StringUtils.trim(this.scanBuffer.toString()).toString();
            boolean invalid = this.overflowed;
            this.resetBuffer();
            if (!invalid) {
                int length = value.length();
                if (!(1 <= length && length < 257)) {
                    return;
                }

                JSONObject scan = new JSONObject();
                scan.put("value", value);
                scan.put("source", "external");
                UsbDevice usb = this.findUsbDevice(device);
                scan.put("transport", usb != null ? "usb" : "external");
                scan.put("device", this.describeDevice(device));
                this.eventSink.emit(scan);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean isExternalKeyboard(InputDevice device) {
        // From SDK 29 the platform's isExternal flag is used. Older versions count a device as
        // external when a USB device matches it or when its vendor or product ID is nonzero.
        boolean external = Build.VERSION.SDK_INT >= 29 ? device.isExternal() : (this.findUsbDevice(device) != null || device.getVendorId() != 0 || device.getProductId() != 0);
        // Virtual devices are excluded, and every bit of the 257 mask must be present in the
        // device's sources.
        return !device.isVirtual() && external && (device.getSources() & 257) == 257;
    }

    public final boolean isLikelyScanner(InputDevice device) {
        UsbDevice usb = this.findUsbDevice(device);
        String usbName;
        if (usb != null) {
            // Joins whichever of the manufacturer and product names are non-null with a space, so
            // a missing name leaves no "null" text.
            usbName = CollectionUtils.joinToString(ArrayOpsKt.filterNotNull(new String[]{usb.getManufacturerName(), usb.getProductName()}), " ", null, null, null, 62);
        } else {
            usbName = null;
        }

        String label = (device.getName() + " " + (usbName == null ? "" : usbName)).toLowerCase(Locale.ROOT);
        Iterator hints = SCANNER_HINTS.iterator();
        while (hints.hasNext()) {
            if (StringUtils.contains(label, (CharSequence) hints.next())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches on vendor and product ID only, so when two identical models are attached the first
     * one in the USB device list is returned.
     */
    public final UsbDevice findUsbDevice(InputDevice device) {
        Iterator iterator = this.usbManager.getDeviceList().values().iterator();
        while (iterator.hasNext()) {
            UsbDevice usb = (UsbDevice) iterator.next();
            if (usb.getVendorId() == device.getVendorId() && usb.getProductId() == device.getProductId()) {
                return usb;
            }
        }

        return null;
    }

    public final String getMode() {
        String from = this.preferences.getString("mode", "both");
        String mode = from != null && VALID_MODES.contains(from) ? from : "both";
        return mode;
    }

    public final void trackDevice(int deviceId, long eventTime) {
        // A null lastDeviceId, a different device, or a gap over 500 ms (for example events at
        // 1000 and 1600) clears the buffer before the new character is added.
        if (this.lastDeviceId == null || this.lastDeviceId != deviceId || eventTime - this.lastEventTime > 500L) {
            this.resetBuffer();
        }

        // Set after the reset, because resetBuffer also clears these two fields.
        this.lastDeviceId = deviceId;
        this.lastEventTime = eventTime;
    }

    /**
     * A failed validateEndpoint is turned into a FailureResult instead of propagating. An invalid
     * host or port therefore makes the session inactive rather than throwing.
     */
    public final void reconfigureLan() {
        String host = this.preferences.getString("lan_host", "");
        if (host == null) {
            host = "";
        }

        int port = this.preferences.getInt("lan_port", 0);
        Object validation;
        try {
            LanConfigurator.validateEndpoint(port, host);
            validation = Unit.INSTANCE;
        } catch (Throwable e) {
            validation = new FailureResult(e);
        }

        boolean invalid = validation instanceof FailureResult;
        PosLanSession session = this.lanClient;
        boolean active = this.lanStarted && this.preferences.getBoolean("enabled", false) && this.preferences.getBoolean("lan_enabled", false) && !invalid;

        synchronized (session) {
            if (active) {
                // Repeats validation inside the lock only when active, and the check above already
                // passed for the same values.
                LanConfigurator.validateEndpoint(port, host);
            }

            ConnectionTask endpoint = active ? new ConnectionTask(host, Integer.valueOf(port)) : null;

            // Work is done only when the wanted endpoint differs from the session's current one,
            // so repeated calls with unchanged settings leave a running connection alone.
            if (!Objects2.areEqual(endpoint, session.connectionTask)) {
                // Raising the generation before the new worker starts gives the new worker a value
                // that differs from the one held by any earlier worker.
                session.generation += 1L;
                session.connectionTask = endpoint;

                // Errors while closing the old socket are ignored, so the reset always reaches the
                // steps below.
                try {
                    Socket socket = session.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Throwable ignored) {
                }

                session.socket = null;
                Thread previous = session.thread;
                if (previous != null) {
                    previous.interrupt();
                }

                session.thread = null;
                long generation = session.generation;
                // The state is published as "connecting" or "disabled" and listeners are notified
                // before the worker thread starts.
                session.result = new ConnectionResult(2, active ? "connecting" : "disabled");
                session.listener.close();
                if (active) {
                    // A daemon thread, so an open connection attempt does not keep the process
                    // alive.
                    Thread worker = new Thread(new LanConnectTask(session, generation, host, port), "pos-lan-barcode");
                    worker.setDaemon(true);
                    worker.start();
                    session.thread = worker;
                }
            }
        }
    }

    public final void resetBuffer() {
        this.scanBuffer.setLength(0);
        this.lastDeviceId = null;
        this.lastEventTime = 0L;
        this.overflowed = false;
    }

    /**
     * Device IDs are mapped to devices, then filtered. Only those passing isExternalKeyboard are
     * kept, and the rest go through two more stages bound to this monitor. The result is collected
     * into a list, and each entry is described as JSON.
     */
    public final JSONObject getStatus() {
        try {
            JSONObject status = new JSONObject();
            status.put("enabled", this.preferences.getBoolean("enabled", false));
            status.put("mode", this.getMode());
            String selectedDevice = this.preferences.getString("selected_device", "");
            status.put("selectedDeviceId", selectedDevice != null ? selectedDevice : "");
            int[] deviceIds = InputDevice.getDeviceIds();
            ItemSequence ids = deviceIds.length == 0 ? NoItems.INSTANCE : new SequenceSource(deviceIds, (byte) 1);
            MappedSequence devices = new MappedSequence(ids, DeviceSourceMapper.INSTANCE, (byte) 3);
            FilteredSequence present = new FilteredSequence(devices, false, new JsonHandler((byte) 12));
            BoundMethodReference externalCheck = new BoundMethodReference(1, this, ScannerMonitor.class, "isExternalKeyboard", "isExternalKeyboard(Landroid/view/InputDevice;)Z", 0, (byte) 0);
            FilteredSequence externalDevices = new FilteredSequence(present, true, externalCheck);
            DeviceFilterStage firstStage = new DeviceFilterStage(this, (byte) 0);
            DeviceFilterStage secondStage = new DeviceFilterStage(firstStage, (byte) 1);
            Iterable scannerDevices = CollectionUtils.toList(new MappedSequence(externalDevices, secondStage, (byte) 2));
            ArrayList devicesArray = new ArrayList<>(IterableSizes.sizeOrDefault(scannerDevices, 10));
            for (InputDevice device : (Iterable<InputDevice>) scannerDevices) {
                devicesArray.add(this.describeDevice(device));
            }
            status.put("externalDevices", new JSONArray(devicesArray));

            JSONObject lanReference = new JSONObject();
            lanReference.put("enabled", this.preferences.getBoolean("lan_enabled", false));
            String lanHost = this.preferences.getString("lan_host", "");
            lanReference.put("host", lanHost != null ? lanHost : "");
            lanReference.put("port", this.preferences.getInt("lan_port", 0));
            lanReference.put("state", this.lanClient.result.state);
            Object error = this.lanClient.result.error;
            // A null error is written as JSONObject.NULL so the "error" key is always present.
            lanReference.put("error", error == null ? JSONObject.NULL : error);
            status.put("lan", lanReference);
            JSONObject cameraStatus = new JSONObject();
            cameraStatus.put("available", this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
            // Checks the app's own camera permission by package name and compares the result with
            // the granted value, 0.
            cameraStatus.put("permissionGranted", this.activity.getPackageManager().checkPermission(Manifest.permission.CAMERA, this.activity.getPackageName()) == 0);
            status.put("camera", cameraStatus);
            return status;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Sends the scanner status to the status sink (the page's barcode-scanner-status event). */
    public final void publishState() {
        this.statusSink.emit(this.getStatus());
    }

    @Override
    public final void onInputDeviceAdded(int deviceId) {
        this.activity.runOnUiThread(new RefreshDevicesTask(this, (byte) 0));
    }

    @Override
    public final void onInputDeviceChanged(int deviceId) {
        this.activity.runOnUiThread(new RefreshDevicesTask(this, (byte) 0));
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        // Clears a scan in progress only when the removed device is the one that was typing.
        if (this.lastDeviceId != null && this.lastDeviceId == deviceId) {
            this.resetBuffer();
        }

        this.activity.runOnUiThread(new RefreshDevicesTask(this, (byte) 0));
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
