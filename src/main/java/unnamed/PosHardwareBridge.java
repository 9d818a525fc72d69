/*
 * Bridges a point-of-sale web app to local printing and peripheral hardware on Android: a built-in
 * printer, USB devices, Bluetooth devices, displays and private-network TCP printers. Callers pass
 * JSON descriptors. discoverDevices and describe* turn platform objects into JSON entries with a
 * category and a guessed paper width. checkTransport, probeBluetooth and pairBluetoothDevice test
 * or prepare one device. sendBytes writes a raw print job through whichever transport the
 * descriptor names. The instance holds shared state: one Bluetooth scan at a time (scanLock,
 * scanLatch), one pending USB permission request (pendingUsbCallback, pendingUsbDeviceId), and a
 * count of queued print jobs (activeJobCount). It also owns the broadcast receivers that the
 * constructor registers.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.AtomicFile;
import android.util.DisplayMetrics;
import android.view.Display;

import com.zenretix.bridge.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PosHardwareBridge {
    /**
     * Standard serial-port-profile service UUID, built once in the static initializer.
     */
    public static final UUID SERIAL_PORT_UUID;
    /**
     * Twelve uppercase hexadecimal characters with no separators, so a colon-separated address
     * must be stripped and uppercased before it could match.
     */
    public static final IdPattern MAC_ADDRESS_PATTERN;
    /**
     * Holds 515, 631 and 9100, the well-known LPD, IPP and raw printing ports.
     */
    public static final Set SCAN_PORTS;
    public PrintCallback pendingPrintCallback;
    /**
     * Latch of the Bluetooth scan now running, or null when none runs. It is volatile because
     * discoverDevices sets it on its worker thread while cancelScan reads it from another thread
     * to end the wait early.
     */
    public volatile CountDownLatch scanLatch;
    /**
     * Callback of the one USB permission request allowed at a time. While it is non-null,
     * requestUsbPermission refuses new requests.
     */
    public CallbackFunction pendingUsbCallback;
    /**
     * Device id stored next to pendingUsbCallback. The same id is used as the PendingIntent
     * request code.
     */
    public Integer pendingUsbDeviceId;
    public final MainActivity activity;
    public final PermissionManager permissions;
    public final UsbManager usbManager;
    public final BluetoothAdapter bluetoothAdapter;
    public final DisplayManager displayManager;
    /**
     * Two fixed worker threads with a bounded queue of eight. enqueueTask relies on that bound to
     * turn away print jobs when too many are waiting.
     */
    public final ThreadPoolExecutor ioExecutor;
    public final ExecutorService cachedExecutor;
    /**
     * Thirty-two threads run the LAN host probes that discoverDevices submits in one invokeAll
     * batch.
     */
    public final ExecutorService fixedExecutor;
    public final AdapterRegistry adapterRegistry;
    public final SunmiPrinter builtinPrinter;
    /**
     * Allows one active Bluetooth discovery at a time. discoverDevices takes it with tryLock and
     * fails fast instead of waiting.
     */
    public final ReentrantLock scanLock;
    /**
     * Holds Bluetooth connections keyed by device address. describeBluetoothDevice reads its
     * connections map, and probeBluetooth and sendBytes run work through connect(address, task).
     */
    public final ConnectionPool connectionManager;
    public final StateReceiver usbReceiver;
    public final StateReceiver bluetoothStateReceiver;
    /**
     * Counts print jobs that have been accepted but not yet finished. hasActiveJobs reports
     * whether it is above zero.
     */
    public final AtomicInteger activeJobCount;

    static {
        UUID uuidFromString = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        SERIAL_PORT_UUID = uuidFromString;
        MAC_ADDRESS_PATTERN = new IdPattern("[0-9A-F]{12}");
        SCAN_PORTS = ArrayOpsKt.toSet(new Integer[]{515, 631, 9100});
    }

    /**
     * Looks up the USB, Bluetooth and display services, builds the executors and connection pool,
     * puts the built-in printer into the adapter registry, and registers the two long-lived
     * receivers. These receivers stay registered for the life of the activity, because nothing in
     * this class unregisters them.
     */
    public PosHardwareBridge(MainActivity activity, PermissionManager permissions) {
        this.activity = activity;
        this.permissions = permissions;
        Object systemService = activity.getSystemService("usb");
        this.usbManager = (UsbManager) systemService;
        Object systemService2 = activity.getSystemService("bluetooth");
        // BluetoothManager.getAdapter returns null on hardware without Bluetooth. Every later use
        // checks bluetoothAdapter for null first, directly or through requireBluetoothAdapter.
        this.bluetoothAdapter = ((BluetoothManager) systemService2).getAdapter();
        Object systemService3 = activity.getSystemService("display");
        this.displayManager = (DisplayManager) systemService3;
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(8);
        // Core and maximum size are both 2, so the 30 second keep-alive does not shrink the pool.
        // Two jobs run and eight wait; an eleventh concurrent submission is rejected.
        this.ioExecutor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, queue);
        this.cachedExecutor = Executors.newCachedThreadPool();
        this.fixedExecutor = Executors.newFixedThreadPool(32);
        this.adapterRegistry = new AdapterRegistry((byte) 10);
        this.builtinPrinter = new SunmiPrinter(activity);
        this.scanLock = new ReentrantLock();
        this.connectionManager = new ConnectionPool(new Owner(this, (byte) 0), new CloseOperation(this, (byte) 10),
                new SharedLambda(this, (byte) 5));
        this.usbReceiver = new StateReceiver(this, (byte) 1);
        this.bluetoothStateReceiver = new StateReceiver(this, (byte) 0);
        ArrayList adapters = (ArrayList) this.adapterRegistry.adapters;
        // Removes any registry entry that the predicate built from builtinPrinter matches, then
        // appends the built-in printer. That leaves one copy of it at the end of the list, which
        // sendBytes walks.
        CollectionUtils.removeMatching(adapters, new JsonHandler(this.builtinPrinter));
        adapters.add(this.builtinPrinter);
        // The action string is scoped to this package and matches the broadcast that
        // requestUsbPermission asks UsbManager to send back.
        String strUsbPermissionAction = usbPermissionAction();
        IntentFilter intentFilter = new IntentFilter(strUsbPermissionAction);
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 33 on, registration goes through the NotificationSupport helpers. Older
        // releases use the two-argument registerReceiver.
        if (sdkInt >= 33) {
            NotificationSupport.registerUsbPermissionReceiver(activity, this.usbReceiver, intentFilter);
        } else {
            activity.registerReceiver(this.usbReceiver, intentFilter);
        }
        IntentFilter intentFilter2 = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        if (sdkInt >= 33) {
            NotificationSupport.registerAdapterStateReceiver(activity, this.bluetoothStateReceiver, intentFilter2);
        } else {
            activity.registerReceiver(this.bluetoothStateReceiver, intentFilter2);
        }
        this.activeJobCount = new AtomicInteger();
    }

    /**
     * Tries the keys address, deviceId and device_id in that order and returns the first value
     * that Android accepts as a Bluetooth address. Keys that are missing or JSON null are skipped
     * before any value is read. Example: {"address":"", "deviceId":"00:11:22:AA:BB:CC"} fails on
     * the empty address and returns the deviceId value. checkBluetoothAddress wants uppercase hex
     * with colons, so a lowercase address is rejected here. If no key yields a valid address,
     * INVALID_BLUETOOTH_DEVICE is reported.
     */
    public static String findBluetoothAddress(JSONObject descriptor) {
        String[] keys = {"address", "deviceId", "device_id"};
        SequenceSource keySource = new SequenceSource(keys, (byte) 0);
        BoundMethodReference isNull = new BoundMethodReference(1, descriptor, JSONObject.class, "isNull",
                "isNull(Ljava/lang/String;)Z", 0, (byte) 2);
        ItemSequence presentKeys = new FilteredSequence(keySource, false, isNull);
        CallbackFunction readValue = new JsonFieldMapper(descriptor, (byte) 0);
        Iterator iterator = presentKeys.iterator();
        Object value;
        // Reads keys lazily and stops at the first valid address. The value is null only after
        // every present key has been rejected.
        do {
            if (!iterator.hasNext()) {
                value = null;
                break;
            }
            value = readValue.invoke(iterator.next());
        } while (!BluetoothAdapter.checkBluetoothAddress((String) value));
        String address = (String) value;
        if (address != null) {
            return address;
        }
        ErrorReporter.report("INVALID_BLUETOOTH_DEVICE", "The saved Bluetooth printer address is invalid.", null, 4);
        return null;
    }

    /**
     * Turns a BluetoothException into an OfflineException with the same code. The message falls
     * back to "Bluetooth printer failed", and the final constructor flag is the negation of
     * deliveryUncertain.
     */
    public static OfflineException toBluetoothError(BluetoothException error, Boolean bonded) throws JSONException {
        String code = error.code;
        boolean deliveryUncertain = error.deliveryUncertain;
        String message = error.getMessage();
        String text = message == null ? "Bluetooth printer failed" : message;
        // JSONObject.put with a null value removes the key. When sendBytes passes null for bonded,
        // details therefore carry only deliveryUncertain.
        JSONObject details = new JSONObject().put("deliveryUncertain", deliveryUncertain).put("bonded", bonded);
        return new OfflineException(code, text, details, !deliveryUncertain);
    }

    /**
     * Serializes a ConnectionInfo as a bluetooth transport entry. JSONException is rethrown
     * unchecked through sneakyThrow.
     */
    public static JSONObject connectionToJson(ConnectionInfo info) {
        try {
            return new JSONObject().put("transport", "bluetooth").put("address", info.address)
                    .put("state", info.state).put("connected", info.connected)
                    .put("connectionMode", info.connectionMode).put("message", info.message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bit 8 resets the major device class and bit 16 the interface classes to their defaults.
    public static DeviceCategory classifyDevice(PosHardwareBridge bridge, String name, String transport,
            Integer deviceClass, Integer majorDeviceClass, List interfaceClasses, int defaultsMask) {
        // describeUsbDevice passes mask 8 because USB has no major device class.
        // describeBluetoothDevice passes 16 because it has no interface list, and the empty list
        // keeps interfaceClasses.contains from running on null.
        if ((defaultsMask & 8) != 0) {
            majorDeviceClass = null;
        }
        if ((defaultsMask & 0x10) != 0) {
            interfaceClasses = NoItems.INSTANCE;
        }
        // Keywords are all lowercase, and the name is lowercased with Locale.ROOT so matching does
        // not depend on the device locale.
        String lowerName = name.toLowerCase(Locale.ROOT);
        // Rules are checked in a fixed order and the first hit wins: display, then cash drawer,
        // printer, barcode scanner, HID, and a per-transport fallback. Example: "Cash Drawer
        // Printer" over USB becomes cash_drawer, because the drawer check comes before the printer
        // check.
        if (!transport.equals("display")
                && !containsAny(lowerName, "customer display", "pole display", "lcd", "led display", "monitor")) {
            if (containsAny(lowerName, "cash drawer", "cashdrawer", "drawer")) {
                return new DeviceCategory("cash_drawer", "Cash drawer", "high");
            }
            // A device counts as a printer if it reports USB class 7 (printer) as its device class
            // or in any interface, is a Bluetooth device with major class 1536 (imaging), or has a
            // printer keyword in its name. Example: an unnamed USB device whose interface list
            // holds 7 is classed as a printer with high confidence.
            if ((deviceClass == null || deviceClass.intValue() != 7) && !interfaceClasses.contains(7)
                    && (!transport.equals("bluetooth") || majorDeviceClass == null
                            || majorDeviceClass.intValue() != 1536)
                    && !containsAny(lowerName, "printer", "thermal", "receipt", "esc/pos", "escpos", "label")) {
                if (containsAny(lowerName, "barcode", "scanner", "scan engine")) {
                    return new DeviceCategory("barcode_scanner", "Barcode scanner", "high");
                }
                // USB class 3 (HID) on the device or any interface gives the medium-confidence
                // input category. Barcode scanners that present as keyboards are caught by name
                // just above, before this check.
                if ((deviceClass == null || deviceClass.intValue() != 3) && !interfaceClasses.contains(3)) {
                    if (transport.equals("bluetooth")) {
                        return new DeviceCategory("bluetooth_device", "Bluetooth device", "low");
                    }
                    if (transport.equals("usb")) {
                        return new DeviceCategory("usb_device", "USB device", "low");
                    }
                    // Reached only by transports other than bluetooth and usb that match no
                    // keyword. All fallbacks carry low confidence.
                    return new DeviceCategory("peripheral", "POS peripheral", "low");
                }
                return new DeviceCategory("input_device", "HID / input device", "medium");
            }
            return new DeviceCategory("printer", "Printer", "high");
        }
        return new DeviceCategory("customer_display", "Customer display", "high");
    }

    /**
     * Uses a case-sensitive substring test, so callers lowercase the text first.
     */
    public static final boolean containsAny(String text, String... keywords) {
        for (String keyword : keywords) {
            if (StringUtils.contains(text, keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guesses paper width from a device name. Known model keywords are checked first, width by
     * width in the order 58, 57, 76, 80, 110, 112, and yield confidence "high" from source
     * "model-name". Only when none match does a bare-number regex apply, giving "medium" from
     * "device-name". Returns null when neither matches, and putPaperWidth then adds nothing.
     */
    public static PaperWidth parsePaperWidth(String name) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        String normalized = StringUtils.trim(lowerName).toString();
        Integer widthMm = null;
        // The 58 mm list is searched first, so a name holding both a 58 mm model keyword and
        // "80mm" resolves to 58.
        for (Object keyword : ListUtils.listOf(
                new String[]{"rpp02n", "rpp02", "rpp200", "rpp210", "mtp-ii", "mtp ii", "zj-58", "pos-58"})) {
            if (StringUtils.contains(normalized, (CharSequence) keyword)) {
                widthMm = 58;
                break;
            }
        }
        if (widthMm == null) {
            for (Object keyword : ListUtils.listOf(new String[]{"pos-57", "57mm"})) {
                if (StringUtils.contains(normalized, (CharSequence) keyword)) {
                    widthMm = 57;
                    break;
                }
            }
        }
        if (widthMm == null) {
            for (Object keyword : ListUtils.listOf(new String[]{"pos-76", "76mm"})) {
                if (StringUtils.contains(normalized, (CharSequence) keyword)) {
                    widthMm = 76;
                    break;
                }
            }
        }
        if (widthMm == null) {
            for (Object keyword : ListUtils.listOf(new String[]{"pos-80", "80mm", "rp80", "xp-80"})) {
                if (StringUtils.contains(normalized, (CharSequence) keyword)) {
                    widthMm = 80;
                    break;
                }
            }
        }
        if (widthMm == null) {
            for (Object keyword : ListUtils.listOf(new String[]{"110mm", "4x6-110"})) {
                if (StringUtils.contains(normalized, (CharSequence) keyword)) {
                    widthMm = 110;
                    break;
                }
            }
        }
        if (widthMm == null) {
            for (Object keyword : ListUtils.listOf(new String[]{"112mm", "4x6-112"})) {
                if (StringUtils.contains(normalized, (CharSequence) keyword)) {
                    widthMm = 112;
                    break;
                }
            }
        }
        if (widthMm != null) {
            return new PaperWidth(widthMm, printableWidthDots(widthMm), "high", "model-name");
        }
        // Takes one of the listed widths only when it stands apart from other digits, with
        // optional spaces and "mm". Example: "label 112 mm" matches 112, while "model 1580"
        // matches nothing because 58 is inside a longer number.
        Pattern pattern = Pattern.compile("(?:^|[^0-9])(57|58|76|80|110|112)\\s*(?:mm)?(?:[^0-9]|$)");
        Matcher matcher = pattern.matcher(normalized);
        RegexMatch match = RegexUtils.findMatch(matcher, 0, normalized);
        if (match != null) {
            // groupValues holds the whole match first and the capture group last, so the last
            // value is the width digits.
            String group = (String) CollectionUtils.lastOrNull(match.groupValues());
            if (group != null) {
                Integer parsed = NumberParsing.toIntOrNull(group);
                if (parsed != null) {
                    int width = parsed;
                    return new PaperWidth(width, printableWidthDots(width), "medium", "device-name");
                }
            }
        }
        return null;
    }

    public static boolean isPrivateIpv4(String address) {
        // Any part that does not parse as an integer makes the address invalid.
        Iterable parts = StringUtils.split(address, new char[]{'.'});
        ArrayList octets = new ArrayList<>();
        for (String part : (Iterable<String>) parts) {
            Integer octet = NumberParsing.toIntOrNull(part);
            if (octet == null) {
                return false;
            }
            octets.add(octet);
        }
        if (octets.size() != 4) {
            return false;
        }
        for (Object octet : octets) {
            int value = ((Number) octet).intValue();
            if (value < 0 || value >= 256) {
                return false;
            }
        }
        // Network and broadcast host numbers are never printers.
        if (ArrayOpsKt.toSet(new Integer[]{0, 255}).contains(octets.get(3))) {
            return false;
        }
        // Only the first two octets decide the private range. The last octet was already checked
        // against 0 and 255.
        int first = ((Number) octets.get(0)).intValue();
        int second = ((Number) octets.get(1)).intValue();
        if (first == 10) {
            return true;
        }
        if (first == 172 && 16 <= second && second < 32) {
            return true;
        }
        return first == 192 && second == 168;
    }

    /**
     * Maps a paper width in millimetres to printable dots: 57 and 58 give 384, 110 and 112 give
     * 832, and everything else, including 76 and 80, gives 576.
     */
    public static int printableWidthDots(int widthMm) {
        if (widthMm != 57 && widthMm != 58) {
            if (widthMm != 76 && widthMm != 80 && (widthMm == 110 || widthMm == 112)) {
                return 832;
            }
            return 576;
        }
        return 384;
    }

    /**
     * Collects IPv4 addresses of interfaces that are up and not loopback, keeping only private
     * ones. Duplicates are removed before the list is returned. Callers take the first entry as
     * the default local address.
     */
    public static List localIpv4Addresses() throws SocketException {
        ArrayList addresses = new ArrayList<>();
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        // getNetworkInterfaces can return null when the platform finds no interfaces. An empty
        // list is returned in that case.
        if (networkInterfaces == null) {
            return addresses;
        }
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    String hostAddress = inetAddress.getHostAddress();
                    if (hostAddress == null || !(inetAddress instanceof Inet4Address) || !isPrivateIpv4(hostAddress)) {
                        continue;
                    }
                    addresses.add(hostAddress);
                }
            }
        }
        return CollectionUtils.toList(CollectionUtils.distinct(addresses));
    }

    public static void putCategory(JSONObject json, DeviceCategory category) throws JSONException {
        json.put("category", category.id);
        json.put("categoryLabel", category.label);
        json.put("classificationConfidence", category.confidence);
    }

    /**
     * A null width is allowed and leaves the JSON unchanged, so entries with an unknown width have
     * no paper keys at all.
     */
    public static void putPaperWidth(JSONObject json, PaperWidth paperWidth) throws JSONException {
        if (paperWidth == null) {
            return;
        }
        json.put("paperWidthMm", paperWidth.widthMm);
        json.put("printableWidthDots", paperWidth.printableDots);
        json.put("paperWidthConfidence", paperWidth.confidence);
        json.put("paperWidthSource", paperWidth.source);
    }

    /**
     * Returns the nested device object, or reports DEVICE_REQUIRED when the payload has none.
     */
    public static JSONObject requireDevice(JSONObject payload) {
        JSONObject device = payload.optJSONObject("device");
        if (device != null) {
            return device;
        }
        ErrorReporter.report("DEVICE_REQUIRED", "Select a POS hardware device first.", null, 12);
        return null;
    }

    /**
     * Counts the job before submitting it, so hasActiveJobs sees it even before a worker picks it
     * up. If the bounded queue is full, execute throws RejectedExecutionException; the count is
     * rolled back and PRINTER_BUSY is reported, so the ticket is never sent.
     */
    public final void enqueueTask(String operation, JSONObject payload, CallbackFunction callback) {
        AtomicInteger activeJobCount = this.activeJobCount;
        activeJobCount.incrementAndGet();
        try {
            this.ioExecutor.execute(new CaptureDispatcher(this, operation, payload, callback, (byte) 2));
        } catch (RejectedExecutionException unused) {
            activeJobCount.decrementAndGet();
            ErrorReporter.report("PRINTER_BUSY", "The printer queue is full. No new ticket was sent.", null, 12);
        }
    }

    /**
     * Builds the JSON entry for one Bluetooth device. Bond state 12 (BOND_BONDED) sets bonded, and
     * the connection block comes from the pool entry for the address or from a synthetic
     * disconnected state. A device with no name is classified and width-parsed as "" but shown as
     * "Nearby Bluetooth device".
     */
    public final JSONObject describeBluetoothDevice(BluetoothDevice device, boolean discovered) throws JSONException {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        boolean bonded = device.getBondState() == 12;
        String name = device.getName();
        // Passes null interface classes with mask 16, which swaps in the empty list so
        // classifyDevice can test it safely.
        DeviceCategory category = classifyDevice(this, name == null ? "" : name, "bluetooth",
                bluetoothClass != null ? Integer.valueOf(bluetoothClass.getDeviceClass()) : null,
                bluetoothClass != null ? Integer.valueOf(bluetoothClass.getMajorDeviceClass()) : null, null, 16);
        String name2 = device.getName();
        PaperWidth paperWidthParsePaperWidth = parsePaperWidth(name2 != null ? name2 : "");
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", "bluetooth:" + device.getAddress());
        jSONObject.put("transport", "bluetooth");
        jSONObject.put("deviceId", device.getAddress());
        jSONObject.put("address", device.getAddress());
        String name3 = device.getName();
        jSONObject.put("name", name3 == null ? "Nearby Bluetooth device" : name3);
        jSONObject.put("bonded", bonded);
        String address = device.getAddress();
        // The pool's map is keyed by the plain address, unlike the "bluetooth:"-prefixed id in the
        // entry.
        ConnectionHolder entry = (ConnectionHolder) this.connectionManager.connections.get(address);
        jSONObject.put("connection", connectionToJson(entry != null ? ConnectionPool.toInfo(entry)
                : new ConnectionInfo(address, "disconnected", false, "", "")));
        jSONObject.put("discovered", discovered);
        jSONObject.put("type", device.getType());
        jSONObject.put("bluetoothClass",
                bluetoothClass != null ? Integer.valueOf(bluetoothClass.getDeviceClass()) : JSONObject.NULL);
        jSONObject.put("majorDeviceClass",
                bluetoothClass != null ? Integer.valueOf(bluetoothClass.getMajorDeviceClass()) : JSONObject.NULL);
        putCategory(jSONObject, category);
        putPaperWidth(jSONObject, paperWidthParsePaperWidth);
        return jSONObject;
    }

    /**
     * Ends an active scan from another thread. Counting down the latch releases the wait in
     * discoverDevices, whose finally block then cleans up. Errors from cancelDiscovery, such as a
     * missing permission, are ignored so that cancelling always reports success.
     */
    public final JSONObject cancelScan() {
        try {
            CountDownLatch countDownLatch = this.scanLatch;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            try {
                BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.cancelDiscovery();
                }
            } catch (Throwable unused) {
            }
            return new JSONObject().put("cancelled", true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Assembles a read-only snapshot of build, memory, WebView, network, screen, proxy, supported
     * transports and feature flags, plus the current permission states. Optional pieces that fail,
     * namely the health log and the WebView version, fall back to "" or "unknown" instead of
     * failing the whole call.
     */
    public final JSONObject getDiagnostics() throws SocketException, JSONException {
        JSONObject jSONObject = new JSONObject();
        Context applicationContext = this.activity;
        DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
        // Proxy values come from JVM system properties, trimmed, with "" when unset.
        String proxyHost = StringUtils.trim(System.getProperty("http.proxyHost", "")).toString();
        String proxyPort = StringUtils.trim(System.getProperty("http.proxyPort", "")).toString();
        jSONObject.put("bridgeVersion", 2);
        jSONObject.put("platform", "android");
        jSONObject.put("androidApi", Build.VERSION.SDK_INT);
        String release = Build.VERSION.RELEASE;
        jSONObject.put("androidVersion", release == null ? "" : release);
        String manufacturer = Build.MANUFACTURER;
        jSONObject.put("manufacturer", manufacturer == null ? "" : manufacturer);
        String brand = Build.BRAND;
        jSONObject.put("brand", brand == null ? "" : brand);
        String model = Build.MODEL;
        jSONObject.put("model", model == null ? "" : model);
        String deviceName = Build.DEVICE;
        jSONObject.put("device", deviceName == null ? "" : deviceName);
        Object systemService = applicationContext.getSystemService("activity");
        ActivityManager activityManager = (ActivityManager) systemService;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Runtime runtime = Runtime.getRuntime();
        Object recentEvents;
        try {
            // The health log is read through AtomicFile from app-private storage. A missing or
            // unreadable file becomes a FailureResult, and recentEvents is then "".
            FileInputStream inputStreamOpenRead = new AtomicFile(
                    new File(applicationContext.getFilesDir(), "pos-runtime-health.txt")).openRead();
            Charset charset = Charsets.UTF_8;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpenRead, charset), 8192);
            try {
                recentEvents = StringUtils.normalize(StreamUtils.readAll(bufferedReader));
            } catch (Throwable th) {
                Closeables.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
        } catch (Throwable th) {
            recentEvents = new FailureResult(th);
        }
        String text = (String) (recentEvents instanceof FailureResult ? "" : recentEvents);
        // Memory figures are divided by 1048576 to give whole megabytes, truncated. Example:
        // 3221225472 bytes of total RAM reports 3072.
        JSONObject runtimeHealth = new JSONObject().put("apkVersion", "1.4.42-build.131").put("apkVersionCode", 131)
                .put("memoryClassMb", activityManager.getMemoryClass())
                .put("lowRamDevice", activityManager.isLowRamDevice())
                .put("totalRamMb", memoryInfo.totalMem / 1048576L).put("availableRamMb", memoryInfo.availMem / 1048576L)
                .put("heapLimitMb", runtime.maxMemory() / 1048576L)
                .put("heapUsedMb", (runtime.totalMemory() - runtime.freeMemory()) / 1048576L);
        Object next;
        try {
            // Tries the lookup helper first. If it returns null, it falls back to reflection on
            // the hidden WebViewUpdateService to get the package name and then reads that
            // package's versionName.
            PackageInfo packageInfoFindPackageInfo = WebViewPackageLookup.findPackageInfo();
            if (packageInfoFindPackageInfo == null) {
                try {
                    String webViewPackage = (String) Class.forName("android.webkit.WebViewUpdateService")
                            .getMethod("getCurrentWebViewPackageName", (Class[]) null).invoke(null, (Object[]) null);
                    if (webViewPackage != null) {
                        PackageManager packageManager = applicationContext.getPackageManager();
                        packageInfoFindPackageInfo = packageManager.getPackageInfo(webViewPackage, 0);
                    }
                } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
                        | NoSuchMethodException | PackageManager.NameNotFoundException unused) {
                    packageInfoFindPackageInfo = null;
                }
            }
            next = packageInfoFindPackageInfo != null ? packageInfoFindPackageInfo.versionName : null;
        } catch (Throwable th2) {
            next = new FailureResult(th2);
        }
        String webViewVersion = (String) (!(next instanceof FailureResult) ? next : null);
        JSONObject healthDetails = runtimeHealth.put("webViewVersion", webViewVersion == null ? "unknown" : webViewVersion)
                .put("recentEvents", text).put("storage", "device-private-only");
        jSONObject.put("runtimeHealth", healthDetails);
        // Reports the first private IPv4 address found, or "" when there is none.
        String localIp = (String) CollectionUtils.firstOrNull(localIpv4Addresses());
        jSONObject.put("localIp", localIp != null ? localIp : "");
        jSONObject.put("screenWidthPx", displayMetrics.widthPixels);
        jSONObject.put("screenHeightPx", displayMetrics.heightPixels);
        jSONObject.put("densityDpi", displayMetrics.densityDpi);
        String proxyServer;
        // A blank host gives "None", a host with a port gives "host:port", and a host without a
        // port gives the host alone.
        if (StringUtils.isBlank(proxyHost)) {
            proxyServer = "None";
        } else if (!StringUtils.isBlank(proxyPort)) {
            proxyServer = StringBuilding.concat(proxyHost, ":", proxyPort);
        } else {
            proxyServer = proxyHost;
        }
        jSONObject.put("proxyServer", proxyServer);
        jSONObject.put("transports", new JSONArray(
                ListUtils.listOf(new String[]{"usb", "bluetooth", "tcp", "lan", "wifi", "ethernet", "builtin"})));
        JSONObject features = new JSONObject();
        features.put("receiptPrinter", true);
        features.put("kitchenPrinter", true);
        features.put("labelPrinter", true);
        features.put("cashDrawer", true);
        features.put("customerDisplay", true);
        features.put("barcodeKeyboard", true);
        features.put("barcodeCamera", true);
        features.put("rawPeripheralWrite", true);
        features.put("vendorAdapters", true);
        features.put("automaticDiscovery", true);
        features.put("manualConnections", true);
        features.put("persistentBluetooth", true);
        features.put("deviceClassification", true);
        jSONObject.put("features", features);
        jSONObject.put("permissions", this.permissions.buildStatus());
        return jSONObject;
    }

    /**
     * Checks whether the described device can be reached without printing. Network transports
     * leave the switch and get a TCP connect test. USB, built-in and Bluetooth return from inside
     * the switch, and any other transport reports UNSUPPORTED_TRANSPORT.
     */
    public final JSONObject checkTransport(JSONObject payload) throws RemoteException, InterruptedException, JSONException {
        // A nested device object replaces the payload, so its transport, host and port are the
        // ones used.
        JSONObject device = payload.optJSONObject("device");
        if (device != null) {
            payload = device;
        }
        String lowerCase = payload.optString("transport").toLowerCase(Locale.ROOT);
        switch (lowerCase) {
            case "ethernet":
            case "lan":
            case "tcp":
            case "wifi":
                break;
            // USB is reachable as soon as findUsbDevice locates it. The permission state is
            // reported alongside, not required.
            case "usb": {
                UsbDevice usbDevice = findUsbDevice(payload);
                return new JSONObject().put("reachable", true)
                        .put("permissionGranted", this.usbManager.hasPermission(usbDevice))
                        .put("device", describeUsbDevice(usbDevice));
            }
            case "builtin": {
                // A null status means the built-in printer service reported nothing. That makes
                // the result unreachable, not ready, with a null device and the fallback message.
                JSONObject status = this.builtinPrinter.getPrinterStatus();
                JSONObject result = new JSONObject().put("reachable", status != null)
                        .put("ready", status != null && status.optBoolean("ready"))
                        .put("device", status == null ? JSONObject.NULL : status);
                String message;
                if (status == null || (message = status.optString("message")) == null) {
                    message = "No built-in printer was reported by the SUNMI service.";
                }
                return result.put("message", message);
            }
            // Bluetooth reachability means an actual pool connection. OfflineException from
            // probeBluetooth is turned into reachable false with its code and message instead of
            // propagating, while latency is only reported on success.
            case "bluetooth": {
                long startedAt = System.nanoTime();
                JSONObject result;
                try {
                    result = probeBluetooth(payload).put("reachable", true)
                            .put("latencyMs", (System.nanoTime() - startedAt) / 1000000L);
                } catch (OfflineException e) {
                    result = new JSONObject().put("reachable", false).put("connected", false).put("code", e.code)
                            .put("message", e.message);
                }
                return result;
            }
            default:
                ErrorReporter.report("UNSUPPORTED_TRANSPORT",
                        "This device transport cannot be checked without a vendor adapter.", null, 12);
                return null;
        }
        // Network checks need the Local Network permission. The host must be private IPv4 and the
        // port must be in 1..65535, defaulting to 9100.
        this.permissions.ensure("localNetwork", "Local Network permission is required to check this printer.");
        String host = StringUtils.trim(payload.optString("host")).toString();
        int port = payload.optInt("port", 9100);
        if (!isPrivateIpv4(host)) {
            ErrorReporter.report("INVALID_PRINTER_HOST", "Use a private outlet IPv4 address.", null, 4);
            return null;
        }
        if (1 > port || port >= 65536) {
            ErrorReporter.report("INVALID_PRINTER_PORT", "Printer port must be between 1 and 65535.", null, 4);
            return null;
        }
        long startedAt = System.nanoTime();
        Object outcome;
        try {
            Socket socket = new Socket();
            try {
                // The connect attempt has an 800 ms timeout. Any failure, including timeout or
                // refusal, is captured as a FailureResult and reported as reachable false with its
                // message.
                socket.connect(new InetSocketAddress(host, port), 800);
            } catch (Throwable th) {
                Closeables.closeFinally(socket, th);
                throw th;
            }
            socket.close();
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = new FailureResult(th);
        }
        Throwable failure = Result.exceptionOrNull(outcome);
        JSONObject result = new JSONObject();
        result.put("reachable", failure == null);
        result.put("host", host);
        result.put("port", port);
        long elapsedMs = (System.nanoTime() - startedAt) / 1000000L;
        // Latency is floored at 1 ms. Example: a connect that takes 0.4 ms truncates to 0 and is
        // reported as 1.
        result.put("latencyMs", elapsedMs < 1L ? 1L : elapsedMs);
        if (failure != null) {
            String message = failure.getMessage();
            result.put("message", message == null ? "Connection failed" : message);
        }
        return result;
    }

    /**
     * Opens or reuses a pooled connection to the addressed printer and reports its state. Errors
     * from the pool are converted by toBluetoothError with the bond state attached.
     */
    public final JSONObject probeBluetooth(JSONObject payload) throws InterruptedException, JSONException, OfflineException {
        BluetoothAdapter adapter = requireBluetoothAdapter();
        JSONObject device = payload.optJSONObject("device");
        String address = findBluetoothAddress(device == null ? payload : device);
        boolean bonded = adapter.getRemoteDevice(address).getBondState() == 12;
        try {
            // Bonded devices get both connection modes with insecure listed first. Unbonded
            // devices get insecure only.
            List modes = bonded ? ListUtils.listOf(new String[]{"insecure", "secure"}) : ListUtils.listOfSingle("insecure");
            ConnectionPool connectionPool = this.connectionManager;
            // forceReconnect is handed to the connect task, which decides whether an existing
            // pooled connection may be reused.
            boolean forceReconnect = payload.optBoolean("forceReconnect");
            return connectionToJson((ConnectionInfo) connectionPool.connect(address,
                    new PrinterConnectTask(connectionPool, modes, forceReconnect))).put("bonded", bonded);
        } catch (BluetoothException e) {
            throw toBluetoothError(e, bonded);
        }
    }

    /**
     * Finds an attached USB device by deviceId, or by vendorId and productId when both are given.
     * Missing keys read as Integer.MIN_VALUE and disable that rule. The first device in the
     * manager's list that matches wins, so two identical printers matched by vendor and product
     * are told apart only by deviceId. No match reports USB_DEVICE_NOT_FOUND.
     */
    public final UsbDevice findUsbDevice(JSONObject descriptor) {
        int deviceId = descriptor.optInt("deviceId", Integer.MIN_VALUE);
        int vendorId = descriptor.optInt("vendorId", Integer.MIN_VALUE);
        int productId = descriptor.optInt("productId", Integer.MIN_VALUE);
        Collection<UsbDevice> collectionValues = this.usbManager.getDeviceList().values();
        UsbDevice found = null;
        for (UsbDevice usbDevice : collectionValues) {
            if ((deviceId != Integer.MIN_VALUE && usbDevice.getDeviceId() == deviceId)
                    || (vendorId != Integer.MIN_VALUE && productId != Integer.MIN_VALUE
                            && usbDevice.getVendorId() == vendorId && usbDevice.getProductId() == productId)) {
                found = usbDevice;
                break;
            }
        }
        if (found != null) {
            return found;
        }
        ErrorReporter.report("USB_DEVICE_NOT_FOUND", "The selected USB device is no longer connected.", null, 12);
        return null;
    }

    /**
     * Shared by the receiver filter in the constructor and the PendingIntent in
     * requestUsbPermission. Both must use the same string for the grant broadcast to arrive.
     */
    public final String usbPermissionAction() {
        return this.activity.getPackageName() + ".USB_PERMISSION";
    }

    /**
     * True while any job counted by enqueueTask has not yet been counted back down.
     */
    public final boolean hasActiveJobs() {
        return this.activeJobCount.get() > 0;
    }

    /**
     * Pairs with the addressed device and returns its entry with paired set to true.
     * Already-bonded devices return at once without starting a bond.
     */
    public final JSONObject pairBluetoothDevice(JSONObject payload) throws InterruptedException, JSONException, OfflineException {
        BluetoothAdapter adapter = requireBluetoothAdapter();
        JSONObject device = payload.optJSONObject("device");
        String address = findBluetoothAddress(device != null ? device : payload);
        BluetoothDevice remoteDevice = adapter.getRemoteDevice(address);
        if (remoteDevice.getBondState() == 12) {
            return describeBluetoothDevice(remoteDevice, false).put("paired", true);
        }
        // The bond-state receiver is registered before createBond, so a state change that arrives
        // immediately is not missed.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        BondStateReceiver bondStateReceiver = new BondStateReceiver(address, countDownLatch);
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationSupport.registerBondStateReceiver(this.activity, bondStateReceiver, intentFilter);
        } else {
            this.activity.registerReceiver(bondStateReceiver, intentFilter);
        }
        try {
            // Stops any running discovery before bonding. This also releases a discoverDevices
            // call that is waiting on its latch.
            cancelScan();
            // createBond returning false counts as failure only if the state is still 10
            // (BOND_NONE). A bond that is already in progress or done passes.
            if (remoteDevice.getBondState() == 10 && !remoteDevice.createBond() && remoteDevice.getBondState() == 10) {
                throw new OfflineException("BLUETOOTH_PAIRING_FAILED", "Android could not start pairing with this device.", null, 12);
            }
            // Waits up to 45 seconds for the receiver to count down the latch. After a timeout the
            // state is read again, so a bond that completes just as the wait expires still
            // succeeds.
            if (remoteDevice.getBondState() != 12 && !countDownLatch.await(45000L, TimeUnit.MILLISECONDS) && remoteDevice.getBondState() != 12) {
                throw new OfflineException("BLUETOOTH_PAIRING_TIMEOUT", "Bluetooth pairing did not finish. Confirm the PIN prompt and try again.", null, 12);
            }
            // The latch can also be released when bonding ends without a bond, and that case lands
            // here as rejected.
            if (remoteDevice.getBondState() != 12) {
                throw new OfflineException("BLUETOOTH_PAIRING_REJECTED", "The Bluetooth printer did not accept pairing. Confirm its pairing mode and PIN.", null, 12);
            }
            return describeBluetoothDevice(remoteDevice, false).put("paired", true);
        } finally {
            // Unregistering runs on every path, and its failure is ignored so that it cannot
            // replace the real result or exception.
            try {
                this.activity.unregisterReceiver(bondStateReceiver);
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Hands a USB permission result to callback. If the permission is already granted, callback
     * runs at once with granted true and the device entry. Otherwise the system dialog is opened,
     * and the result comes back as the package-scoped broadcast.
     */
    public final void requestUsbPermission(JSONObject descriptor, CallbackFunction callback) {
        try {
            if (this.pendingUsbCallback != null) {
                ErrorReporter.report("USB_PERMISSION_ACTIVE", "Another USB permission request is already open.", null, 12);
                return;
            }
            JSONObject device = descriptor.optJSONObject("device");
            UsbDevice usbDevice = findUsbDevice(device != null ? device : descriptor);
            UsbManager usbManager = this.usbManager;
            if (usbManager.hasPermission(usbDevice)) {
                callback.invoke(new JSONObject().put("granted", true).put("device", describeUsbDevice(usbDevice)));
                return;
            }
            // Stored before requestPermission, so the broadcast can never arrive ahead of the
            // pending state.
            this.pendingUsbCallback = callback;
            this.pendingUsbDeviceId = usbDevice.getDeviceId();
            // FLAG_MUTABLE on Android 12 and newer so the system can add the grant extras, plus FLAG_UPDATE_CURRENT.
            int flags = (Build.VERSION.SDK_INT >= 31 ? 33554432 : 0) | 0x8000000;
            int deviceId = usbDevice.getDeviceId();
            Intent intent = new Intent(usbPermissionAction());
            Context context = this.activity;
            // The request code is the device id, so requests for different devices get distinct
            // PendingIntents. setPackage keeps the broadcast inside this app.
            usbManager.requestPermission(usbDevice,
                    PendingIntent.getBroadcast(context, deviceId, intent.setPackage(context.getPackageName()), flags));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks in order the Nearby Devices permission, that an adapter exists, and that it is
     * switched on. Failures report BLUETOOTH_UNAVAILABLE or BLUETOOTH_DISABLED.
     */
    public final BluetoothAdapter requireBluetoothAdapter() {
        this.permissions.ensure("bluetoothConnect", "Nearby Devices permission is required to communicate with this Bluetooth printer.");
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                return bluetoothAdapter;
            }
            ErrorReporter.report("BLUETOOTH_DISABLED", "Bluetooth is turned off. Enable it before connecting.", null, 12);
            return null;
        }
        ErrorReporter.report("BLUETOOTH_UNAVAILABLE", "This Android device has no Bluetooth adapter.", null, 12);
        return null;
    }

    /**
     * Lists devices on the requested transports and returns them with a count and the permission
     * states. Output order is built-in, USB, Bluetooth, displays, then LAN hosts. A missing or
     * empty transports array means usb, bluetooth, display and builtin, so a LAN sweep runs only
     * when asked for. Any checked exception is rethrown unchecked.
     */
    public final JSONObject discoverDevices(JSONObject payload) throws RemoteException, InterruptedException,
            SocketException, JSONException, OfflineException {
        try {
            // The empty list serves two purposes: it is the Bluetooth result when the adapter is
            // off, and the default LAN port list that explicit ports replace.
            Collection fallbackList = NoItems.INSTANCE;
            // Names are lowercased and blank entries dropped, and the set removes duplicates.
            // Example: ["USB", " ", "usb"] becomes {"usb"}.
            JSONArray requested = payload.optJSONArray("transports");
            Set transports;
            if (requested == null) {
                transports = EmptySetValue.INSTANCE;
            } else {
                NumberProgression indices = RangeUtils.rangeUntil(0, requested.length());
                ArrayList names = new ArrayList<>();
                Iterator iterator = indices.iterator();
                while (((ProgressionIterator) iterator).hasNextValue) {
                    String name = requested.optString(((NumberIterator) iterator).nextInt()).toLowerCase(Locale.ROOT);
                    if (StringUtils.isBlank(name)) {
                        name = null;
                    }
                    if (name != null) {
                        names.add(name);
                    }
                }
                transports = CollectionUtils.toSet(names);
            }
            if (transports.isEmpty()) {
                transports = ArrayOpsKt.toSet(new String[]{"usb", "bluetooth", "display", "builtin"});
            }
            // Bluetooth options are read from a nested "bluetooth" object when present, else from
            // the payload itself.
            JSONObject bluetoothOptions = payload.optJSONObject("bluetooth");
            if (bluetoothOptions == null) {
                bluetoothOptions = payload;
            }
            if (transports.contains("bluetooth")) {
                if (bluetoothOptions.optBoolean("activeDiscovery")) {
                    this.permissions.ensure("bluetooth",
                            "Android Bluetooth permission is required to discover nearby devices.");
                }
                // A Bluetooth-only request must have a usable adapter and fails if Bluetooth is
                // off. In a mixed request only the connect permission is required, so the other
                // transports still list and Bluetooth contributes nothing when the adapter is off.
                if (transports.size() == 1) {
                    requireBluetoothAdapter();
                } else {
                    this.permissions.ensure("bluetoothConnect",
                            "Android Bluetooth permission is required to list paired devices.");
                }
            }
            // The Local Network permission is checked once, even if several network transport
            // names are given.
            for (Object transport : transports) {
                if (ArrayOpsKt.toSet(new String[]{"lan", "tcp", "wifi", "ethernet"}).contains(transport)) {
                    this.permissions.ensure("localNetwork",
                            "Local Network permission is required to discover POS devices on this outlet network.");
                    break;
                }
            }
            JSONArray devices = new JSONArray();
            if (transports.contains("builtin")) {
                JSONObject status = this.builtinPrinter.getPrinterStatus();
                if (status != null) {
                    devices.put(status);
                }
            }
            if (transports.contains("usb")) {
                Collection<UsbDevice> usbDevices = this.usbManager.getDeviceList().values();
                // USB devices are sorted with EntryComparator 3, so the order is stable across calls
                // rather than following the manager's map.
                for (UsbDevice usbDevice : (List<UsbDevice>) CollectionUtils.sortedWith(usbDevices, new EntryComparator((byte) 3))) {
                    devices.put(describeUsbDevice(usbDevice));
                }
            }
            if (transports.contains("bluetooth")) {
                BluetoothAdapter adapter = this.bluetoothAdapter;
                Iterable bluetoothEntries;
                if (adapter != null && adapter.isEnabled()) {
                    try {
                        // Bonded devices are seeded into a concurrent map keyed by address. Found
                        // devices are added from the receiver while this thread waits, and a
                        // device that is both bonded and found keeps one entry.
                        ConcurrentHashMap knownDevices = new ConcurrentHashMap<>();
                        for (BluetoothDevice bondedDevice : adapter.getBondedDevices()) {
                            knownDevices.put(bondedDevice.getAddress(), bondedDevice);
                        }
                        Set discoveredAddresses = Collections.newSetFromMap(new ConcurrentHashMap<>());
                        if (bluetoothOptions.optBoolean("activeDiscovery", false)) {
                            // tryLock means a second concurrent scan fails with
                            // BLUETOOTH_SCAN_ACTIVE instead of waiting. Only active discovery
                            // takes the lock; listing bonded devices does not.
                            if (!this.scanLock.tryLock()) {
                                throw new OfflineException("BLUETOOTH_SCAN_ACTIVE",
                                        "A nearby Bluetooth scan is already running.", null, 12);
                            }
                            // The timeout defaults to 5000 ms and is clamped to 2000..12000.
                            // Example: 60000 becomes 12000 and 500 becomes 2000.
                            long timeoutMs = RangeUtils.coerceIn(bluetoothOptions.optLong("timeoutMs", 5000L), 2000L, 12000L);
                            CountDownLatch latch = new CountDownLatch(1);
                            // Published before discovery starts, so cancelScan can end the wait
                            // from another thread.
                            this.scanLatch = latch;
                            DiscoveryReceiver discoveryReceiver = new DiscoveryReceiver(latch, knownDevices, discoveredAddresses);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.bluetooth.device.action.FOUND");
                            filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                            boolean registered = false;
                            try {
                                if (Build.VERSION.SDK_INT >= 33) {
                                    NotificationSupport.registerDiscoveryReceiver(this.activity, discoveryReceiver, filter);
                                } else {
                                    this.activity.registerReceiver(discoveryReceiver, filter);
                                }
                                registered = true;
                                // A discovery already in progress is cancelled first, so the
                                // broadcasts seen come from this scan.
                                if (adapter.isDiscovering()) {
                                    adapter.cancelDiscovery();
                                }
                                // The count check skips starting discovery when cancelScan has
                                // already fired. If startDiscovery fails, there is no wait and
                                // only bonded devices are listed.
                                if (latch.getCount() > 0L && adapter.startDiscovery()) {
                                    latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                                }
                            } finally {
                                // Cleanup runs even on interruption or failure: it stops
                                // discovery, clears the shared latch, unregisters the receiver if
                                // registration succeeded, and releases the lock. The lock is
                                // released last, so a new scan cannot publish its latch before
                                // this one clears it.
                                try {
                                    if (adapter.isDiscovering()) {
                                        adapter.cancelDiscovery();
                                    }
                                } catch (Throwable ignored) {
                                }
                                this.scanLatch = null;
                                if (registered) {
                                    try {
                                        this.activity.unregisterReceiver(discoveryReceiver);
                                    } catch (Throwable ignored) {
                                    }
                                }
                                this.scanLock.unlock();
                            }
                        }
                        // Entries are sorted with EntryComparator 2. A device is marked discovered when
                        // its address was collected during the active scan.
                        Iterable sortedDevices = CollectionUtils.sortedWith(knownDevices.values(), new EntryComparator((byte) 2));
                        ArrayList entries = new ArrayList<>(IterableSizes.sizeOrDefault(sortedDevices, 10));
                        bluetoothEntries = entries;
                        for (Object item : sortedDevices) {
                            BluetoothDevice bluetoothDevice = (BluetoothDevice) item;
                            entries.add(describeBluetoothDevice(bluetoothDevice,
                                    discoveredAddresses.contains(bluetoothDevice.getAddress())));
                        }
                    } catch (SecurityException e) {
                        ErrorReporter.report("PERMISSION_REQUIRED",
                                "Nearby Devices permission is required to discover Bluetooth hardware.", null, 12);
                        return null;
                    }
                } else {
                    bluetoothEntries = fallbackList;
                }
                for (Object entry : bluetoothEntries) {
                    devices.put(entry);
                }
            }
            // Every display is listed with its real pixel size. Display id 0, the default display,
            // is categorized as the POS display and all others as customer displays.
            if (transports.contains("display")) {
                Display[] displays = this.displayManager.getDisplays();
                ArrayList displayEntries = new ArrayList<>(displays.length);
                for (Display display : displays) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    JSONObject entry = new JSONObject();
                    entry.put("id", "display:" + display.getDisplayId());
                    entry.put("transport", "display");
                    entry.put("displayId", display.getDisplayId());
                    entry.put("name", display.getName());
                    entry.put("width", metrics.widthPixels);
                    entry.put("height", metrics.heightPixels);
                    entry.put("isDefault", display.getDisplayId() == 0);
                    putCategory(entry, display.getDisplayId() == 0 ? new DeviceCategory("display", "POS display", "high")
                            : new DeviceCategory("customer_display", "Customer display", "high"));
                    displayEntries.add(entry);
                }
                for (Object entry : displayEntries) {
                    devices.put(entry);
                }
            }
            // Only the first network transport name triggers a sweep; the break after it means
            // that requesting lan and wifi scans the network once.
            for (String transport : (Set<String>) transports) {
                if (ArrayOpsKt.toSet(new String[]{"lan", "tcp", "wifi", "ethernet"}).contains(transport)) {
                    JSONObject lanOptions = payload.optJSONObject("lan");
                    if (lanOptions == null) {
                        lanOptions = payload;
                    }
                    // LAN options come from a nested "lan" object, else from the payload.
                    JSONArray portArray = lanOptions.optJSONArray("ports");
                    ArrayList ports;
                    if (portArray != null) {
                        NumberProgression indices = RangeUtils.rangeUntil(0, portArray.length());
                        ports = new ArrayList<>(IterableSizes.sizeOrDefault(indices, 10));
                        Iterator iterator = indices.iterator();
                        while (((ProgressionIterator) iterator).hasNextValue) {
                            // Non-integer entries become -1, which then fails the port range
                            // check.
                            ports.add(Integer.valueOf(portArray.optInt(((NumberIterator) iterator).nextInt(), -1)));
                        }
                    } else {
                        ports = null;
                    }
                    if (ports != null) {
                        fallbackList = ports;
                    }
                    // With no ports array, or an empty one, the single "port" value is used,
                    // defaulting to 9100. Duplicates are then removed. Example: [9100, 9100, 515]
                    // becomes [9100, 515].
                    List uniquePorts = CollectionUtils.toList(CollectionUtils.distinct(fallbackList.isEmpty()
                            ? ListUtils.listOfSingle(Integer.valueOf(lanOptions.optInt("port", 9100))) : fallbackList));
                    // One to six distinct ports are allowed, each in 1..65535. Example: seven
                    // distinct ports, or a single 0, reports INVALID_DEVICE_PORT.
                    if (uniquePorts.isEmpty() || uniquePorts.size() > 6) {
                        ErrorReporter.report("INVALID_DEVICE_PORT", "Choose up to 6 TCP ports between 1 and 65535.", null, 4);
                        return null;
                    }
                    for (Object item : uniquePorts) {
                        int port = ((Number) item).intValue();
                        if (1 > port || port >= 65536) {
                            ErrorReporter.report("INVALID_DEVICE_PORT", "Choose up to 6 TCP ports between 1 and 65535.",
                                    null, 4);
                            return null;
                        }
                    }
                    String interfaceAddress = lanOptions.optString("interfaceAddress");
                    String localAddress = null;
                    // Uses the first private local IPv4 address, or the one equal to
                    // interfaceAddress when that is given. Nothing matching reports
                    // LAN_INTERFACE_NOT_FOUND.
                    for (Object candidate : localIpv4Addresses()) {
                        if (StringUtils.isBlank(interfaceAddress) || Objects2.areEqual(candidate, interfaceAddress)) {
                            localAddress = (String) candidate;
                            break;
                        }
                    }
                    if (localAddress == null) {
                        ErrorReporter.report("LAN_INTERFACE_NOT_FOUND",
                                "No matching private IPv4 network is active on this Android device.", null, 12);
                        return null;
                    }
                    int lastDot = StringUtils.lastDotIndex(localAddress);
                    String prefix = lastDot == -1 ? localAddress : localAddress.substring(0, lastDot);
                    // Probe every host of the local /24 network on each requested port.
                    NumberProgression hostNumbers = new NumberRange(1, 254, 1);
                    // One task is made per host and port. Example: two ports give 254 × 2 = 508
                    // tasks, which run on the 32-thread pool.
                    ArrayList probeTasks = new ArrayList<>();
                    Iterator hostIterator = hostNumbers.iterator();
                    while (((ProgressionIterator) hostIterator).hasNextValue) {
                        int hostNumber = ((NumberIterator) hostIterator).nextInt();
                        String host = new StringBuilder(prefix).append(".").append(hostNumber).toString();
                        ArrayList hostTasks = new ArrayList<>(IterableSizes.sizeOrDefault(uniquePorts, 10));
                        for (Object item : uniquePorts) {
                            hostTasks.add(new LanProbeTask(host, localAddress, this, ((Number) item).intValue()));
                        }
                        CollectionUtils.appendAll(hostTasks, probeTasks);
                    }
                    // invokeAll blocks until every probe has finished, so the sweep time depends
                    // on the task count and each probe's own timeout.
                    Iterable futures = this.fixedExecutor.invokeAll(probeTasks);
                    ArrayList found = new ArrayList<>();
                    for (Future future : (Iterable<Future>) futures) {
                        Object value;
                        try {
                            value = (JSONObject) future.get();
                        } catch (Throwable e) {
                            value = new FailureResult(e);
                        }
                        // Failed probes and probes that return null are both dropped, so only
                        // answering hosts are listed.
                        if (value instanceof FailureResult) {
                            value = null;
                        }
                        JSONObject entry = (JSONObject) value;
                        if (entry != null) {
                            found.add(entry);
                        }
                    }
                    // Found entries are ordered by the two key extractors, the first key deciding
                    // and the second breaking ties.
                    CallbackFunction[] sortKeys = {new JsonHandler((byte) 6), new JsonHandler((byte) 7)};
                    Iterator sortedIterator = CollectionUtils.sortedWith(found, new MultiKeyComparator(sortKeys, (byte) 0)).iterator();
                    while (sortedIterator.hasNext()) {
                        devices.put(sortedIterator.next());
                    }
                    break;
                }
            }
            JSONObject result = new JSONObject();
            result.put("devices", devices);
            result.put("count", devices.length());
            result.put("permissions", this.permissions.buildStatus());
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the JSON entry for one USB device. Its name for classification and paper width is the
     * manufacturer and product names joined by a space, with null parts dropped. The entry id
     * joins vendor, product and device ids, so the same model plugged in twice gets two ids.
     */
    public final JSONObject describeUsbDevice(UsbDevice device) throws JSONException {
        JSONObject entry = new JSONObject();
        NumberProgression interfaceIndices = RangeUtils.rangeUntil(0, device.getInterfaceCount());
        ArrayList classes = new ArrayList(IterableSizes.sizeOrDefault(interfaceIndices, 10));
        Iterator it = interfaceIndices.iterator();
        while (((ProgressionIterator) it).hasNextValue) {
            // Collects each interface's class, with duplicates removed, for both classification
            // and the interfaceClasses field.
            classes.add(Integer.valueOf(device.getInterface(((NumberIterator) it).nextInt()).getInterfaceClass()));
        }
        List interfaceClasses = CollectionUtils.toList(CollectionUtils.distinct(classes));
        String fullName = CollectionUtils.joinToString(ArrayOpsKt.filterNotNull(new String[]{device.getManufacturerName(), device.getProductName()}),
                " ", null, null, null, 62);
        // Mask 8 makes classifyDevice ignore the Bluetooth major class, which USB lacks.
        DeviceCategory category = classifyDevice(this, fullName, "usb", device.getDeviceClass(), null, interfaceClasses, 8);
        entry.put("id", "usb:" + device.getVendorId() + ":" + device.getProductId() + ":" + device.getDeviceId());
        entry.put("transport", "usb");
        entry.put("deviceId", device.getDeviceId());
        entry.put("vendorId", device.getVendorId());
        entry.put("productId", device.getProductId());
        entry.put("deviceClass", device.getDeviceClass());
        entry.put("interfaceClasses", new JSONArray(interfaceClasses));
        String productName = device.getProductName();
        // With no product name, the entry is named after the ids in lowercase hex. Example:
        // vendorId 1208 and productId 514 give "USB 4b8:202".
        if (productName == null) {
            int vendorId = device.getVendorId();
            CharSupport.checkRadix(16);
            String vendorHex = Integer.toString(vendorId, 16);
            int productId = device.getProductId();
            CharSupport.checkRadix(16);
            String productHex = Integer.toString(productId, 16);
            productName = "USB " + vendorHex + ":" + productHex;
        }
        entry.put("name", productName);
        String manufacturerName = device.getManufacturerName();
        entry.put("manufacturer", manufacturerName == null ? "" : manufacturerName);
        entry.put("permissionGranted", this.usbManager.hasPermission(device));
        putCategory(entry, category);
        putPaperWidth(entry, parsePaperWidth(fullName));
        return entry;
    }

    /**
     * Writes raw print bytes to the target and returns a small receipt of where they went and how
     * many bytes were sent. The built-in printer is tried first. After that the transport decides:
     * network names fall out of the switch to a TCP write, USB and Bluetooth return inside it, and
     * anything else reports UNSUPPORTED_TRANSPORT. All checked exceptions are rethrown unchecked.
     */
    public final JSONObject sendBytes(JSONObject target, byte[] bytes) throws InterruptedException, JSONException, OfflineException {
        try {
            AdapterRegistry adapterRegistry = this.adapterRegistry;
            ArrayList adapters = (ArrayList) adapterRegistry.adapters;
            int size = adapters.size();
            SunmiPrinter sunmiPrinter = null;
            // The loop stops at the first registry entry that is the built-in printer adapter
            // while isBuiltinTransport accepts the target, and that entry gets the whole job.
            for (int index = 0; index < size; index++) {
                Object candidate = adapters.get(index);
                if (candidate instanceof SunmiPrinter && SunmiPrinter.isBuiltinTransport(target)) {
                    sunmiPrinter = (SunmiPrinter) candidate;
                    break;
                }
            }
            if (sunmiPrinter != null) {
                return sunmiPrinter.sendReceipt(target, bytes, false).put("adapter", "sunmi-internal");
            }
            String lowerCase = target.optString("transport").toLowerCase(Locale.ROOT);
            boolean bonded = true;
            switch (lowerCase) {
                case "ethernet":
                case "lan":
                case "tcp":
                case "wifi":
                    break;
                case "usb": {
                    UsbDevice usbDeviceFindUsbDevice = findUsbDevice(target);
                    UsbManager usbManager = this.usbManager;
                    // Missing USB permission is reported with the device entry and a "usb"
                    // permissions list, so the caller can request it and retry.
                    if (!usbManager.hasPermission(usbDeviceFindUsbDevice)) {
                        JSONObject details = new JSONObject().put("device", describeUsbDevice(usbDeviceFindUsbDevice))
                                .put("permissions", new JSONArray().put("usb"));
                        throw new OfflineException("USB_PERMISSION_REQUIRED",
                                "Android USB access has not been granted for this printer.", details, 8);
                    }
                    // Maps each interface to an endpoint pair and keeps the first pair that the
                    // filter accepts. Only as many interfaces are walked as needed to find it.
                    NumberRange interfaceIndices = RangeUtils.rangeUntil(0, usbDeviceFindUsbDevice.getInterfaceCount());
                    SequenceSource indexSequence = new SequenceSource(interfaceIndices, (byte) 2);
                    SharedLambda toInterface = new SharedLambda(usbDeviceFindUsbDevice, (byte) 4);
                    MappedSequence interfaces = new MappedSequence(indexSequence, toInterface, (byte) 3);
                    JsonHandler toEndpointPair = new JsonHandler((byte) 5);
                    MappedSequence endpointPairs = new MappedSequence(interfaces, toEndpointPair, (byte) 3);
                    JsonHandler pairFilter = new JsonHandler((byte) 12);
                    FilteredSequence usablePairs = new FilteredSequence(endpointPairs, false, pairFilter);
                    FilteredIterator usableIterator = new FilteredIterator(usablePairs);
                    ConnectionTask endpointPair = (ConnectionTask) (!usableIterator.hasNext() ? null : usableIterator.next());
                    if (endpointPair == null) {
                        ErrorReporter.report("USB_ENDPOINT_NOT_FOUND",
                                "The selected USB device has no writable bulk endpoint. A vendor SDK adapter may be required.",
                                null, 12);
                        return null;
                    }
                    Object usbInterface = endpointPair.first;
                    // openDevice returns null when Android cannot open the device, reported as
                    // USB_OPEN_FAILED.
                    UsbDeviceConnection usbDeviceConnectionOpenDevice = usbManager.openDevice(usbDeviceFindUsbDevice);
                    if (usbDeviceConnectionOpenDevice == null) {
                        ErrorReporter.report("USB_OPEN_FAILED", "Android could not open the selected USB device.", null, 12);
                        return null;
                    }
                    try {
                        // Claims the interface with force true, which takes it even from a kernel
                        // driver bound to it.
                        if (!usbDeviceConnectionOpenDevice.claimInterface((UsbInterface) usbInterface, true)) {
                            throw new OfflineException("USB_CLAIM_FAILED", "The USB printer interface is busy.", null, 12);
                        }
                        int offset = 0;
                        int written;
                        // Sends in chunks of at most 16384 bytes with a 5 second timeout each. The
                        // offset advances by the bytes actually written, so a short transfer
                        // resends the rest. Example: 40000 bytes go as 16384, 16384 and 7232 when
                        // every transfer completes in full.
                        for (; offset < bytes.length; offset += written) {
                            int chunkSize = Math.min(16384, bytes.length - offset);
                            written = usbDeviceConnectionOpenDevice.bulkTransfer((UsbEndpoint) endpointPair.second, bytes,
                                    offset, chunkSize, 5000);
                            // A zero or negative result means a timeout or error, and the job
                            // stops with USB_WRITE_FAILED after part of the data may have been
                            // sent.
                            if (written <= 0) {
                                throw new OfflineException("USB_WRITE_FAILED", "The USB printer stopped accepting data.",
                                        null, 12);
                            }
                        }
                        usbDeviceConnectionOpenDevice.releaseInterface((UsbInterface) usbInterface);
                    } finally {
                        // The connection is closed on every path. The interface is released
                        // explicitly only after a full write.
                        usbDeviceConnectionOpenDevice.close();
                    }
                    return new JSONObject().put("transport", "usb")
                            .put("deviceId", usbDeviceFindUsbDevice.getDeviceId()).put("bytes", bytes.length);
                }
                case "bluetooth": {
                    BluetoothAdapter adapterRequireBluetoothAdapter = requireBluetoothAdapter();
                    String strFindBluetoothAddress = findBluetoothAddress(target);
                    int bondState = adapterRequireBluetoothAdapter.getRemoteDevice(strFindBluetoothAddress).getBondState();
                    try {
                        if (bondState != 12) {
                            bonded = false;
                        }
                        ConnectionPool connectionPool = this.connectionManager;
                        // Same mode rule as probeBluetooth: bonded devices get insecure then
                        // secure, unbonded insecure only.
                        List modes = bonded ? ListUtils.listOf(new String[]{"insecure", "secure"}) : ListUtils.listOfSingle("insecure");
                        // The print job runs through the pool keyed by address. The returned
                        // Receipt reports bytes, mode, whether a pooled connection was reused, and
                        // the elapsed time.
                        Receipt receiptConnect = (Receipt) connectionPool.connect(strFindBluetoothAddress,
                                new PrintJobRunner(modes, connectionPool, bytes, (byte) 0));
                        return new JSONObject().put("transport", "bluetooth").put("address", strFindBluetoothAddress)
                                .put("bytes", receiptConnect.bytes).put("bonded", bonded)
                                .put("connectionMode", receiptConnect.mode)
                                .put("connectionReused", receiptConnect.reused)
                                .put("elapsedMs", receiptConnect.elapsedMs);
                    } catch (BluetoothException e) {
                        // The bond state is not attached here, so the error details carry only
                        // deliveryUncertain.
                        throw toBluetoothError(e, null);
                    }
                }
                default:
                    ErrorReporter.report("UNSUPPORTED_TRANSPORT", "This device transport needs a registered vendor adapter.", null, 12);
                    return null;
            }
            // Network printing has the same rules as checkTransport: Local Network permission, a
            // private IPv4 host and a port in 1..65535, default 9100.
            this.permissions.ensure("localNetwork", "Local Network permission is required to communicate with this printer.");
            String host = StringUtils.trim(target.optString("host")).toString();
            if (!isPrivateIpv4(host)) {
                ErrorReporter.report("INVALID_PRINTER_HOST", "Use a private outlet IPv4 address for direct printer connections.", null, 4);
                return null;
            }
            int port = target.optInt("port", 9100);
            if (1 > port || port >= 65536) {
                ErrorReporter.report("INVALID_PRINTER_PORT", "Printer port must be between 1 and 65535.", null, 4);
                return null;
            }
            Throwable failure = null;
            try {
                Socket socket = new Socket();
                try {
                    // Both the connect and socket reads time out after 5000 ms. The whole buffer
                    // is written and flushed, and output stream and socket are closed even on
                    // failure.
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    socket.setSoTimeout(5000);
                    OutputStream outputStream = socket.getOutputStream();
                    try {
                        outputStream.write(bytes);
                        outputStream.flush();
                    } catch (Throwable th) {
                        Closeables.closeFinally(outputStream, th);
                        throw th;
                    }
                    outputStream.close();
                } catch (Throwable th) {
                    Closeables.closeFinally(socket, th);
                    throw th;
                }
                socket.close();
            } catch (Exception e) {
                failure = e;
            }
            if (failure == null) {
                return new JSONObject().put("transport", "tcp").put("host", host).put("port", port)
                        .put("bytes", bytes.length);
            }
            String message = failure.getMessage();
            if (message == null) {
                message = "connection failed";
            }
            String text = ErrorUtil.appendTail(new StringBuilder("The LAN printer at ").append(host)
                    .append(":").append(port).append(" could not be reached: "), message, ".");
            throw new OfflineException("PRINTER_UNAVAILABLE", text, null, 12);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
