/*
 * Robolectric tests that drive the app's printer, cash drawer, device discovery, Bluetooth, USB
 * and barcode-scanner handling through the same requests and key events that the page and a
 * keyboard produce. They check the bytes that reach each fake device and the replies and events
 * that reach the page. Before each test the built-in printer service is registered as resolvable
 * and bindable, and then a fresh PageHarness is started. LanDevice and addUsbPrinter add further
 * devices on demand, and stop closes the harness before any LAN device. Replies are found by
 * scanning evaluated scripts for a prefix and a request id, and events by name, so tests record
 * the script count before acting.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Printers, cash drawer, device discovery and barcode scanners, driven as the page and
 * the keyboard drive them. The app accepts LAN printers and scanners only at private IPv4
 * addresses, so the LAN device lives at {@link LanDevice#HOST} and is reached through a SOCKS
 * relay on 127.0.0.1 (the JVM's proxy setting): no packet leaves loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class HardwareTest {
    /**
     * Prefix of replies on the printer bridge, used only by the token test; every other request is
     * answered under POS_REPLY.
     */
    private static final String PRINTER_REPLY = "window.TaroPrinterReply&&window.TaroPrinterReply(";
    private static final String POS_REPLY = "window.TaroPosCompatibilityReply&&window.TaroPosCompatibilityReply(";
    private PageHarness page;
    /**
     * Set only by tests that need a LAN printer or scanner and null otherwise, which stop checks
     * before closing it.
     */
    private LanDevice device;

    /**
     * One fake built-in printer per test instance; start wires it in as the binder handed out for
     * the service intent.
     */
    private final BuiltinPrinter builtin = new BuiltinPrinter();

    @Before
    public void start() {
        // The register's built-in printer service: resolvable and bindable, as on the device.
        Intent service = new Intent(BuiltinPrinter.DESCRIPTOR).setPackage("woyou.aidlservice.jiuiv5");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "woyou.aidlservice.jiuiv5";
        info.serviceInfo.name = "woyou.aidlservice.jiuiv5.WoyouService";
        Application app = RuntimeEnvironment.getApplication();
        // The resolve entry makes the service findable by its intent, and the bind mapping then
        // hands out builtin; the app needs both to reach the printer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(service, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), builtin);
        // The harness is started last so the registrations above are in place before the page
        // makes any request.
        page = PageHarness.start();
    }

    @After
    public void stop() throws IOException {
        // The finally block closes the LAN device even when stopping the harness throws, so its
        // sockets do not outlive the test.
        try {
            page.stop();
        } finally {
            if (device != null) {
                device.close();
            }
        }
    }

    private static JSONObject tcp(int port) throws Exception {
        // A TCP device at the private test host; callers may overwrite fields, as the invalid-host
        // cases do with put("host", ...).
        return new JSONObject().put("transport", "tcp").put("host", LanDevice.HOST).put("port", port);
    }

    private static String errorCode(JSONObject reply) throws Exception {
        // Fails with the whole reply as its message if the request succeeded, so every use also
        // asserts that the request failed.
        assertFalse(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("error").getString("code");
    }

    @Test
    public void receiptAndDrawerPulseReachTheLanPrinter() throws Exception {
        // A LAN device without lines acts as a printer: the bytes of each connection become one
        // job.
        device = new LanDevice(null);
        JSONObject reply = page.request("printReceipt", new JSONObject().put("device", tcp(9100))
                .put("text", "Hi").put("copies", 2).put("footerMarginMm", 4));
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        // Eight bytes per copy for the text "Hi"; two copies arrive back to back as one 16-byte
        // job, which is also the byte count the reply reports.
        byte[] receipt = {27, 64, 'H', 'i', 10, 29, 86, 0};
        byte[] twoCopies = new byte[16];
        System.arraycopy(receipt, 0, twoCopies, 0, 8);
        System.arraycopy(receipt, 0, twoCopies, 8, 8);
        assertArrayEquals(twoCopies, device.nextJob());
        // The relay recorded the SOCKS connect to the private host and port 9100, so the print
        // went through the proxy.
        assertEquals(LanDevice.HOST + ":9100", device.destinations.poll());
        JSONObject result = reply.getJSONObject("result");
        assertEquals("tcp", result.getString("transport"));
        assertEquals(16, result.getInt("bytes"));
        assertEquals("printReceipt", result.getString("operation"));

        reply = page.request("openCashDrawer", new JSONObject().put("device", tcp(9100)).put("pin", 5).put("pulseMs", 100));
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        byte[] pulse = device.nextJob();
        // Only the first four bytes of the drawer job are compared.
        assertArrayEquals(new byte[] {27, 'p', 1, 50}, java.util.Arrays.copyOf(pulse, 4));

        // A raw peripheral write sends the page's bytes once, uncut.
        reply = page.request("writePeripheral", new JSONObject().put("device", tcp(9100)).put("dataBase64", "AQID")
                .put("copies", 3).put("footerMarginMm", 0));
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        // The copies value of 3 has no effect on a raw write: the job is "AQID" decoded from
        // Base64 exactly once, bytes 1, 2 and 3.
        assertArrayEquals(new byte[] {1, 2, 3}, device.nextJob());

        reply = page.request("checkDevice", new JSONObject().put("device", tcp(9100)));
        // If the check connects without sending anything, the relay stores no job, because it
        // drops empty reads.
        assertTrue(reply.toString(), reply.getJSONObject("result").getBoolean("reachable"));
    }

    @Test
    public void printRequestsThatCannotBeSentAreRefused() throws Exception {
        // Each case below copies this payload through toString, so the shared object never gains a
        // device field.
        JSONObject text = new JSONObject().put("text", "x");
        assertEquals("DEVICE_REQUIRED", errorCode(page.request("printReceipt", text)));
        // A transport value the app does not support is refused rather than ignored.
        assertEquals("UNSUPPORTED_TRANSPORT", errorCode(page.request("printReceipt",
                new JSONObject(text.toString()).put("device", new JSONObject().put("transport", "serial")))));
        // A public address and a host name that only starts like a private address are both
        // refused as invalid hosts.
        assertEquals("INVALID_PRINTER_HOST", errorCode(page.request("printReceipt",
                new JSONObject(text.toString()).put("device", tcp(9100).put("host", "8.8.8.8")))));
        assertEquals("INVALID_PRINTER_HOST", errorCode(page.request("printReceipt",
                new JSONObject(text.toString()).put("device", tcp(9100).put("host", "10.0.0.5.example")))));
        // A device with neither text nor raster leaves nothing to print.
        assertEquals("INVALID_PRINT_DATA", errorCode(page.request("printReceipt",
                new JSONObject().put("device", tcp(9100)))));
        // A raster of "AAAA" declared as 7 wide and 3 high is refused as invalid raster data.
        assertEquals("INVALID_RECEIPT_RASTER", errorCode(page.request("printReceipt", new JSONObject()
                .put("device", tcp(9100)).put("rasterBase64", "AAAA").put("width", 7).put("height", 3))));
        // A LAN sweep takes 1 to 6 ports, on a private network of this register.
        JSONArray ports = new JSONArray();
        // Seven ports, 9100 to 9106, one more than the six allowed, so the sweep is refused on the
        // count alone.
        for (int port = 9100; port < 9107; port++) {
            ports.put(port);
        }
        JSONObject lan = new JSONObject().put("transports", new JSONArray().put("lan"));
        assertEquals("INVALID_DEVICE_PORT", errorCode(page.request("scanDevices",
                new JSONObject(lan.toString()).put("lan", new JSONObject().put("ports", ports)))));
        // An interface address the register does not have is refused with LAN_INTERFACE_NOT_FOUND.
        assertEquals("LAN_INTERFACE_NOT_FOUND", errorCode(page.request("scanDevices",
                new JSONObject(lan.toString()).put("lan", new JSONObject().put("interfaceAddress", "10.255.255.254")))));

        // The USB printer is attached without permission, so printing to it is refused with
        // details that name the missing permission and the device.
        UsbDevice usb = addUsbPrinter(false);
        JSONObject reply = page.request("printReceipt", new JSONObject(text.toString())
                .put("device", new JSONObject().put("transport", "usb").put("deviceId", usb.getDeviceId())));
        assertEquals("USB_PERMISSION_REQUIRED", errorCode(reply));
        JSONObject details = reply.getJSONObject("error").getJSONObject("details");
        assertEquals("usb", details.getJSONArray("permissions").getString(0));
        assertEquals(usb.getDeviceId(), details.getJSONObject("device").getInt("deviceId"));
    }

    @Test
    public void scanDevicesListsUsbBluetoothAndDisplays() throws Exception {
        // This time the USB printer is attached with permission already granted.
        UsbDevice usb = addUsbPrinter(true);
        // Both Bluetooth permissions are granted so the adapter may be listed and scanned.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A bonded device whose name marks it as a printer; it is expected as a 58 mm printer that
        // is bonded but not discovered.
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice bondedShadow = shadowOf(bonded);
        bondedShadow.setName("RPP02N Printer");
        bondedShadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        // Not bonded, so it can appear only through the discovery broadcast sent below, and it is
        // expected under the barcode_scanner category.
        BluetoothDevice nearby = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(nearby).setName("Zebra barcode scanner");

        // An active scan waits for the adapter's broadcasts; the page's reply comes after them.
        String id = post("scanDevices", new JSONObject().put("bluetooth",
                new JSONObject().put("activeDiscovery", true).put("timeoutMs", 12000)));
        // No reply within 300 ms while discovery is still running; passing the current size skips
        // every script already evaluated.
        assertNull(awaitReply(PageHarness.scripts().size(), POS_REPLY, id, 300));
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby));
        // The found broadcast must come before the finished one, which ends discovery and lets the
        // reply go out.
        page.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The search starts from index 0 because the reply is matched by its id alone.
        JSONObject reply = awaitReply(0, POS_REPLY, id, 5000);
        assertNotNull(reply);
        JSONArray devices = reply.getJSONObject("result").getJSONArray("devices");
        // The USB entry id joins vendor 1208, product 514 and the device id, the values given to
        // the UsbDevice builder.
        JSONObject usbEntry = entry(devices, "usb:1208:514:" + usb.getDeviceId());
        assertEquals("printer", usbEntry.getString("category"));
        assertEquals(80, usbEntry.getInt("paperWidthMm"));
        JSONObject printer = entry(devices, "bluetooth:00:11:22:33:44:55");
        assertTrue(printer.getBoolean("bonded"));
        assertFalse(printer.getBoolean("discovered"));
        assertEquals(58, printer.getInt("paperWidthMm"));
        assertEquals("printer", printer.getString("category"));
        JSONObject scanner = entry(devices, "bluetooth:66:77:88:99:AA:BB");
        assertTrue(scanner.getBoolean("discovered"));
        assertEquals("barcode_scanner", scanner.getString("category"));
        assertEquals("display", entry(devices, "display:0").getString("category"));
        // The built-in printer is expected first in the list, ready, and at 58 mm, the paper type
        // its fake binder answers.
        JSONObject builtinEntry = devices.getJSONObject(0);
        assertEquals("builtin", builtinEntry.getString("transport"));
        assertEquals(58, builtinEntry.getInt("paperWidthMm"));
        assertTrue(builtinEntry.getBoolean("ready"));
        // The count has to equal the array length, so every listed device is counted.
        assertEquals(devices.length(), reply.getJSONObject("result").getInt("count"));
    }

    @Test
    public void bluetoothStatusCapabilitiesAndTheirRefusals() throws Exception {
        // A dash-separated lowercase address comes back colon-separated in upper case.
        JSONObject reply = page.request("getBluetoothConnectionStatus", new JSONObject().put("address", "aa-bb-cc-dd-ee-ff"));
        JSONObject status = reply.getJSONObject("result");
        assertEquals("AA:BB:CC:DD:EE:FF", status.getString("address"));
        assertEquals("disconnected", status.getString("state"));
        assertFalse(status.getBoolean("connected"));
        // A value that is not a Bluetooth address is refused as an invalid device.
        assertEquals("INVALID_BLUETOOTH_DEVICE", errorCode(page.request("disconnectBluetoothDevice",
                new JSONObject().put("address", "printer"))));
        // Listing only Bluetooth needs the adapter switched on.
        assertEquals("BLUETOOTH_DISABLED", errorCode(page.request("scanDevices",
                new JSONObject().put("transports", new JSONArray().put("bluetooth")))));

        // Pairing already under way (the PIN prompt is open) waits for the bond the adapter reports.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on only after the disabled check above, so that refusal is seen
        // first.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The device is already bonding, so pairing waits instead of answering; no reply within
        // 300 ms shows it is still waiting.
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDING);
        String id = post("pairBluetoothDevice", new JSONObject().put("address", "00:11:22:33:44:55"));
        assertNull(awaitReply(0, POS_REPLY, id, 300));
        // The shadow bond state is updated before the broadcast, so what the app reads back agrees
        // with the broadcast's bonded extra.
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        page.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, printer).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        JSONObject paired = awaitReply(0, POS_REPLY, id, 3000).getJSONObject("result");
        assertTrue(paired.getBoolean("paired"));
        assertTrue(paired.getBoolean("bonded"));

        // Capabilities must list tcp among the transports and carry a permissions section; the
        // section's contents are not checked.
        JSONObject capabilities = page.request("getCapabilities", null).getJSONObject("result");
        assertEquals("android", capabilities.getString("platform"));
        assertTrue(capabilities.getJSONObject("features").getBoolean("cashDrawer"));
        assertTrue(capabilities.getJSONArray("transports").toString().contains("\"tcp\""));
        assertTrue(capabilities.has("permissions"));
    }

    @Test
    public void receiptReachesTheBluetoothPrinterOverItsKeptLink() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The same printer object is used for printing, status, connect and disconnect, so all of
        // them refer to one kept link.
        JSONObject printer = new JSONObject().put("transport", "bluetooth").put("address", "00:11:22:33:44:55");
        // No footer margin and no cut, so each job is three bytes for the text "B", as the
        // reported byte count shows.
        JSONObject print = new JSONObject().put("device", printer).put("text", "B").put("footerMarginMm", 0).put("cut", false);
        // The script count is taken before the first print so the status events of both prints are
        // collected.
        int before = PageHarness.scripts().size();
        JSONObject result = page.request("printReceipt", print).getJSONObject("result");
        assertEquals("bluetooth", result.getString("transport"));
        assertEquals(3, result.getInt("bytes"));
        assertEquals("insecure", result.getString("connectionMode"));
        // The first print opens the link and the second reuses it, which the returned flag
        // reports.
        assertFalse(result.getBoolean("connectionReused"));
        assertTrue(page.request("printReceipt", print).getJSONObject("result").getBoolean("connectionReused"));
        // The app's connection table is keyed by address; the kept holder's socket is the one
        // whose sink receives the bytes.
        unnamed.ConnectionHolder holder = (unnamed.ConnectionHolder)
                page.activity.hardware.connectionManager.connections.get("00:11:22:33:44:55");
        InputStream printed = shadowOf(holder.activeSession.socket).getOutputStreamSink();
        byte[] bytes = new byte[6];
        // Both three-byte jobs arrive on the one socket back to back, six bytes in all.
        new DataInputStream(printed).readFully(bytes);
        assertArrayEquals(new byte[] {27, 64, 'B', 27, 64, 'B'}, bytes);
        awaitEvent(before, "bluetooth-connection-status", 3000);
        List<String> states = new ArrayList<>();
        for (JSONObject event : events(before, "bluetooth-connection-status")) {
            states.add(event.getString("state"));
        }
        // Status events follow the link: connecting and connected once, then printing and back to
        // connected for each print.
        assertEquals("[connecting, connected, printing, connected, printing, connected]", states.toString());

        JSONObject status = page.request("getBluetoothConnectionStatus", new JSONObject().put("device", printer)).getJSONObject("result");
        assertTrue(status.toString(), status.getBoolean("connected"));
        assertEquals("insecure", status.getString("connectionMode"));
        // Bluetooth switched off drops the kept link; connecting again opens a new one.
        page.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Idling lets the state broadcast be handled before the status is read.
        PageHarness.idle();
        status = page.request("getBluetoothConnectionStatus", new JSONObject().put("device", printer)).getJSONObject("result");
        assertFalse(status.getBoolean("connected"));
        assertEquals("Bluetooth was turned off.", status.getString("message"));
        // Connecting after the drop opens a fresh link in the same insecure mode.
        status = page.request("connectBluetoothDevice", new JSONObject().put("device", printer)).getJSONObject("result");
        assertTrue(status.toString(), status.getBoolean("connected"));
        assertEquals("insecure", status.getString("connectionMode"));
        // Disconnect answers with the final state, which is no longer connected.
        status = page.request("disconnectBluetoothDevice", new JSONObject().put("device", printer)).getJSONObject("result");
        assertFalse(status.getBoolean("connected"));
        assertEquals("disconnected", status.getString("state"));
    }

    @Test
    public void builtinPrinterPrintsOnlyWhenReadyButAlwaysKicksTheDrawer() throws Exception {
        // A built-in device needs only its transport, since the bound binder service answers it.
        JSONObject device = new JSONObject().put("transport", "builtin");
        JSONObject result = page.request("printReceipt", new JSONObject().put("device", device).put("text", "C")
                .put("footerMarginMm", 0)).getJSONObject("result");
        assertEquals("sunmi-internal", result.getString("adapter"));
        assertTrue(result.getBoolean("accepted"));
        // The job reached the fake binder through code 3 as six bytes for "C"; unlike the
        // Bluetooth job with cut false, it keeps three bytes after the text.
        assertArrayEquals(new byte[] {27, 64, 'C', 29, 86, 0}, builtin.jobs.poll());

        // With the binder answering state 4 for code 1, the app refuses to print and shows the
        // add-paper message; the default state 1 lets it print.
        builtin.state = 4;
        JSONObject reply = page.request("printReceipt", new JSONObject().put("device", device).put("text", "C"));
        assertEquals("SUNMI_PRINTER_NOT_READY", errorCode(reply));
        assertEquals("Add paper to the built-in printer.", reply.getJSONObject("error").getString("message"));
        // Nothing reached the binder for the refused print.
        assertNull(builtin.jobs.poll());
        reply = page.request("openCashDrawer", new JSONObject().put("device", device));
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        // The drawer job still goes through the binder while the state is 4; only its first four
        // bytes are compared.
        assertArrayEquals(new byte[] {27, 'p', 0, 25}, java.util.Arrays.copyOf(builtin.jobs.poll(), 4));
    }

    @Test
    public void usbPrinterIsAskedForOnceThenPrinted() throws Exception {
        // The printer is attached without permission, so the first request has to ask for it.
        UsbDevice usb = addUsbPrinter(false);
        JSONObject device = new JSONObject().put("transport", "usb").put("deviceId", usb.getDeviceId());
        // post returns at once; the permission reply comes only after the broadcast below.
        String id = post("requestUsbPermission", new JSONObject().put("device", device));
        int before = PageHarness.scripts().size();
        // A second request while the first is pending is refused outright.
        assertEquals("USB_PERMISSION_ACTIVE", errorCode(page.request("requestUsbPermission", new JSONObject().put("device", device))));
        // The grant arrives as the app's package-scoped permission broadcast, carrying the device
        // and the granted flag.
        page.activity.sendBroadcast(new Intent(page.activity.getPackageName() + ".USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, usb).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        JSONObject granted = awaitReply(0, POS_REPLY, id, 3000).getJSONObject("result");
        assertTrue(granted.getBoolean("granted"));
        assertEquals(usb.getDeviceId(), granted.getJSONObject("device").getInt("deviceId"));
        // The grant is also announced to the page as a permission-changed event that carries a usb
        // entry.
        assertTrue(awaitEvent(before, "permission-changed", 1000).has("usb"));

        UsbManager usbManager = (UsbManager) page.activity.getSystemService(Context.USB_SERVICE);
        // Marks the device as permitted in the shadow UsbManager before printing to it.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, true);
        JSONObject result = page.request("printReceipt", new JSONObject().put("device", device).put("text", "D")
                .put("footerMarginMm", 0)).getJSONObject("result");
        assertEquals("usb", result.getString("transport"));
        // Six bytes for "D" with no footer, the same length as the built-in job for "C".
        assertEquals(6, result.getInt("bytes"));
    }

    @Test
    public void keyboardWedgeScanReachesThePage() throws Exception {
        // External mode makes key events from scanner-like keyboards count as scans.
        JSONObject configured = page.request("configureBarcodeScanner",
                new JSONObject().put("enabled", true).put("mode", "external"));
        assertTrue(configured.toString(), configured.getBoolean("ok"));
        // Device 7 carries a scanner-like name and vendor and product ids; the key events below
        // use device id 7 and are tied to it.
        InputDevice scanner = new InputDevice.Builder().setId(7).setName("Honeywell 1900 Barcode Scanner")
                .setVendorId(0x0c2e).setProductId(0x0b61).setDescriptor("scanner-7").setExternal(true)
                .setSources(InputDevice.SOURCE_KEYBOARD).build();
        int before = PageHarness.scripts().size();
        long time = SystemClock.uptimeMillis();
        // Four digits and Enter, each pressed and released; Enter ends the scan and gives the
        // value "4006".
        int[] keys = {KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_ENTER};
        for (int key : keys) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                // Each event gets a later time than the one before, and the activity must consume
                // every one of them.
                KeyEvent event = new KeyEvent(time, ++time, action, key, 0, 0, 7, 0);
                shadowOf(event).setDevice(scanner);
                assertTrue(page.activity.dispatchKeyEvent(event));
            }
        }
        JSONObject scan = awaitEvent(before, "barcode-scanned", 3000);
        assertEquals("4006", scan.getString("value"));
        // An ordinary keyboard keeps its keys.
        InputDevice keyboard = new InputDevice.Builder().setId(3).setName("USB Keyboard").setExternal(true)
                .setSources(InputDevice.SOURCE_KEYBOARD).build();
        KeyEvent typed = new KeyEvent(time, ++time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 3, 0);
        shadowOf(typed).setDevice(keyboard);
        // Device 3 has no scanner traits, so its Enter is not consumed and stays with the ordinary
        // keyboard.
        assertFalse(page.activity.dispatchKeyEvent(typed));
        // There is still only one scan event since before, so the keyboard's Enter started no
        // scan.
        assertEquals(1, events(before, "barcode-scanned").size());

        // The status lists the attached external keyboards, likely scanners first.
        InputManager inputManager = (InputManager) page.activity.getSystemService(Context.INPUT_SERVICE);
        shadowOf(inputManager).addInputDevice(keyboard);
        // The keyboard is added first, yet the scanner is expected first in the list.
        shadowOf(inputManager).addInputDevice(scanner);
        JSONArray listed = page.request("getBarcodeScannerStatus", null).getJSONObject("result").getJSONArray("externalDevices");
        assertEquals(2, listed.length());
        // The id joins vendor and product in decimal with the descriptor: 0x0c2e is 3118 and
        // 0x0b61 is 2913.
        assertEquals("3118:2913:scanner-7", listed.getJSONObject(0).getString("id"));
        assertTrue(listed.getJSONObject(0).getBoolean("likelyScanner"));
        assertFalse(listed.getJSONObject(1).getBoolean("likelyScanner"));
        assertEquals("external", scan.getString("source"));
        assertEquals(0x0c2e, scan.getJSONObject("device").getInt("vendorId"));
    }

    @Test
    public void lanScannerLinesReachThePage() throws Exception {
        // A LAN device with lines acts as a scanner: it writes this line after the handshake and
        // keeps the link open.
        device = new LanDevice("4006381333931\n");
        int before = PageHarness.scripts().size();
        JSONObject reply = page.request("configureBarcodeScanner", new JSONObject().put("enabled", true)
                .put("lan", new JSONObject().put("enabled", true).put("host", LanDevice.HOST).put("port", 9200)));
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        // The line arrives without its newline as a barcode-scanned event from the lan source.
        JSONObject scan = awaitEvent(before, "barcode-scanned", 5000);
        assertEquals("4006381333931", scan.getString("value"));
        assertEquals("lan", scan.getString("source"));
        assertEquals(LanDevice.HOST + ":9200", device.destinations.poll());
        assertEquals("connected", page.request("getBarcodeScannerStatus", null).getJSONObject("result")
                .getJSONObject("lan").getString("state"));
        // Turning the LAN scanner off drops its link.
        assertEquals("disabled", page.request("configureBarcodeScanner", new JSONObject()
                .put("lan", new JSONObject().put("enabled", false))).getJSONObject("result").getJSONObject("lan").getString("state"));
        // The scanner's only link; once the scanner is disabled the app has closed it, so the read
        // sees end of stream within three seconds.
        Socket link = device.links.get(0);
        link.setSoTimeout(3000);
        assertEquals(-1, link.getInputStream().read());
        // A public address is refused for the LAN scanner, just as it is for printers.
        assertEquals("INVALID_LAN_SCANNER", errorCode(page.request("configureBarcodeScanner", new JSONObject()
                .put("lan", new JSONObject().put("enabled", true).put("host", "203.0.113.5").put("port", 9200)))));
    }

    @Test
    public void printerBridgeRunsOneOperationAtATimeForItsToken() throws Exception {
        device = new LanDevice(null);
        // The token is taken from the script that set it on the page; the test fails if no such
        // script was evaluated.
        Matcher m = Pattern.compile("window\\.__TaroPrinterToken=\"([^\"]+)\"").matcher(String.join("\n", PageHarness.scripts()));
        assertTrue("printer token issued", m.find());
        String token = m.group(1);
        // The bridge is reached by reflection through the JavaScript interface registered on the
        // shadow WebView.
        Object bridge = shadowOf(page.webView).getJavascriptInterface("__TaroPrinterBridge");
        JSONObject print = new JSONObject().put("device", tcp(9100)).put("text", "A").put("footerMarginMm", 0);
        int before = PageHarness.scripts().size();
        // p1 and p2 use the valid token back to back, so p2 arrives while p1 holds the lock; p3
        // uses a wrong token.
        printer(bridge, "p1", token, "printReceipt", print);
        printer(bridge, "p2", token, "printReceipt", print);
        printer(bridge, "p3", "not-the-token", "printReceipt", print);
        // p2 is answered busy at once, before p1 has finished.
        JSONObject busy = awaitReply(before, PRINTER_REPLY, "p2", 1000);
        assertEquals("PRINTER_BUSY", busy.getJSONObject("error").getString("code"));
        JSONObject first = awaitReply(before, PRINTER_REPLY, "p1", 5000);
        assertTrue(first.toString(), first.getBoolean("ok"));
        assertArrayEquals(new byte[] {27, 64, 'A', 29, 86, 0}, device.nextJob());
        // A request with a wrong token gets no reply at all within 300 ms.
        assertNull(awaitReply(before, PRINTER_REPLY, "p3", 300));
        // The lock is free again once the first job has answered.
        printer(bridge, "p4", token, "checkDevice", new JSONObject().put("device", tcp(9100)));
        assertTrue(awaitReply(before, PRINTER_REPLY, "p4", 5000).getJSONObject("result").getBoolean("reachable"));
        // An action the bridge does not know is answered with UNKNOWN_ACTION.
        printer(bridge, "p5", token, "formatDisk", null);
        assertEquals("UNKNOWN_ACTION", awaitReply(before, PRINTER_REPLY, "p5", 5000).getJSONObject("error").getString("code"));
    }

    private static void printer(Object bridge, String id, String token, String action, JSONObject payload) throws Exception {
        JSONObject message = new JSONObject().put("id", id).put("token", token).put("action", action).put("payload", payload);
        // The bridge's request method takes the whole message as one JSON string.
        bridge.getClass().getMethod("request", String.class).invoke(bridge, message.toString());
    }

    private String post(String action, JSONObject payload) throws Exception {
        // The id is fixed per action, so a test must not have two posts of the same action
        // outstanding at once.
        String id = "hw-" + action;
        // Sends version 1 and the page's token over the compatibility channel and returns without
        // waiting for a reply.
        page.compatibility().request(new JSONObject().put("v", 1).put("id", id).put("action", action)
                .put("payload", payload).put("token", page.token).toString());
        return id;
    }

    /** The reply under {@code id} among the scripts evaluated after index {@code from}, or null. */
    private static JSONObject awaitReply(int from, String prefix, String id, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            PageHarness.idle();
            List<String> scripts = PageHarness.scripts();
            // from is clamped to the list size, so an index past the end gives an empty range
            // instead of throwing.
            for (String script : scripts.subList(Math.min(from, scripts.size()), scripts.size())) {
                if (script.startsWith(prefix)) {
                    // Scripts under the prefix whose id does not match, events among them, are
                    // passed over.
                    JSONObject reply = new JSONObject(script.substring(prefix.length(), script.lastIndexOf(')')));
                    if (id.equals(reply.optString("id"))) {
                        return reply;
                    }
                }
            }
            // Sleeps between polls so background threads can post their scripts; the body runs at
            // least once, even for a zero wait.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // null means no matching reply yet, which tests use to show that a request is still
        // waiting.
        return null;
    }

    private static JSONObject awaitEvent(int from, String event, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            PageHarness.idle();
            List<JSONObject> seen = events(from, event);
            if (!seen.isEmpty()) {
                // Returns the earliest matching event after from; when no event comes, the test
                // fails instead of getting null.
                return seen.get(0);
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + event + " event reached the page");
    }

    /** The payloads of the page events named {@code event} evaluated after index {@code from}. */
    private static List<JSONObject> events(int from, String event) throws Exception {
        List<JSONObject> seen = new ArrayList<>();
        List<String> scripts = PageHarness.scripts();
        // Unlike awaitReply, from is not clamped here, so it must not exceed the current script
        // count.
        for (String script : scripts.subList(from, scripts.size())) {
            if (script.startsWith(POS_REPLY)) {
                // Events share the compatibility reply prefix and are told apart by their event
                // field.
                JSONObject message = new JSONObject(script.substring(POS_REPLY.length(), script.lastIndexOf(')')));
                if (event.equals(message.optString("event"))) {
                    seen.add(message.getJSONObject("payload"));
                }
            }
        }
        return seen;
    }

    /**
     * Finds a device entry by id and fails with the whole list when the id is absent.
     */
    private static JSONObject entry(JSONArray devices, String id) throws Exception {
        for (int i = 0; i < devices.length(); i++) {
            if (id.equals(devices.getJSONObject(i).optString("id"))) {
                return devices.getJSONObject(i);
            }
        }
        throw new AssertionError(id + " not in " + devices);
    }

    /**
     * The built-in printer service as its binder answers: printer state, paper type (58 mm), raw
     * data (recorded, then confirmed through the job's callback) and the model.
     */
    static final class BuiltinPrinter extends Binder {
        /**
         * Interface token that every transaction must carry; enforceInterface rejects any call
         * without it.
         */
        static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";
        final BlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();
        /**
         * Printer state answered for code 1; volatile so a change made by the test thread is seen
         * by the thread answering the call.
         */
        volatile int state = 1;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            // Code 1 answers the printer state and code 2 always answers 1.
            if (code == 1 || code == 2) {
                reply.writeInt(code == 1 ? state : 1);
            } else if (code == 3) {
                // Code 3 records the raw bytes, then confirms the job one-way through the callback
                // binder read next from the parcel, with code 1 and an int of 1.
                jobs.add(data.createByteArray());
                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("woyou.aidlservice.jiuiv5.ICallback");
                answer.writeInt(1);
                data.readStrongBinder().transact(1, answer, null, IBinder.FLAG_ONEWAY);
                answer.recycle();
            } else {
                // Any other code answers with the model name string.
                reply.writeString("T2mini");
            }
            return true;
        }
    }

    /** A USB receipt printer (class 7, one bulk OUT endpoint) attached to the register. */
    private UsbDevice addUsbPrinter(boolean granted) {
        // Interface class 7 with one endpoint at address 0x01, whose clear direction bit makes it
        // OUT, type 2 and 64-byte packets.
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printerInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {printerInterface});
        // Vendor 1208 and product 514 come back in the discovery id usb:1208:514:<device id>.
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/004", 1208, 514, 0, 0, 0, "EPSON", "TM-T20 80mm",
                "1.0", new UsbConfiguration[] {configuration}, "S1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
        UsbManager usbManager = (UsbManager) page.activity.getSystemService(Context.USB_SERVICE);
        // granted decides whether the shadow UsbManager reports permission for this device.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, granted);
        return usb;
    }

    /**
     * A LAN printer or scanner at a private address, played by a SOCKS5 relay on 127.0.0.1 that
     * the JVM's ProxySelector names for that address only. A printer records each connection's
     * bytes; a scanner writes its lines and keeps the link open.
     */
    static final class LanDevice {
        /**
         * A private IPv4 address, so the app accepts it; nothing listens there, and the selector
         * routes it to the relay.
         */
        static final String HOST = "10.77.0.9";
        final ServerSocket server;
        /**
         * The selector in place before this device, kept to answer for every other host.
         */
        final ProxySelector previous = ProxySelector.getDefault();
        final BlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();
        final BlockingQueue<String> destinations = new LinkedBlockingQueue<>();
        final List<Socket> links = Collections.synchronizedList(new ArrayList<>());
        final String lines;

        LanDevice(String lines) throws IOException {
            this.lines = lines;
            // Port 0 lets the system pick a free loopback port, and the selector hands out
            // whatever address results.
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Only URIs for HOST go through the SOCKS relay; all others keep the previous
                    // selector's answer.
                    return HOST.equals(uri.getHost())
                            ? Collections.singletonList(new Proxy(Proxy.Type.SOCKS, server.getLocalSocketAddress()))
                            : previous.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            // A daemon thread, so a blocked accept cannot keep the JVM running after the tests.
            Thread accept = new Thread(this::serve, "test-lan-device");
            accept.setDaemon(true);
            accept.start();
        }

        void serve() {
            // Serves one connection at a time until close shuts the server socket, which makes
            // accept throw and ends the loop.
            while (!server.isClosed()) {
                try {
                    Socket link = server.accept();
                    links.add(link);
                    DataInputStream in = new DataInputStream(link.getInputStream());
                    OutputStream out = link.getOutputStream();
                    // SOCKS5 greeting: a version byte, then a count of methods and that many
                    // method bytes, all discarded.
                    in.readUnsignedByte();
                    in.readFully(new byte[in.readUnsignedByte()]);
                    // Answers version 5 with method 0, no authentication.
                    out.write(new byte[] {5, 0});
                    byte[] request = new byte[10];
                    // A connect request with an IPv4 address is exactly 10 bytes: version,
                    // command, reserved, address type, four address bytes and a two-byte port.
                    in.readFully(request);
                    // Records the destination as a dotted address and a big-endian port; port
                    // bytes 0x23 and 0x8C give 35 * 256 + 140 = 9100.
                    destinations.add((request[4] & 255) + "." + (request[5] & 255) + "." + (request[6] & 255) + "."
                            + (request[7] & 255) + ":" + (((request[8] & 255) << 8) | (request[9] & 255)));
                    // Success reply with the IPv4 type and a zero bound address and port.
                    out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    out.flush();
                    // A scanner writes its lines and goes back to accept without closing, leaving
                    // the link open for the app to read.
                    if (lines != null) {
                        out.write(lines.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } else {
                        // A printer reads until the app closes its side, then stores the bytes as
                        // one job if any arrived.
                        byte[] job = readAll(in);
                        if (job.length > 0) {
                            jobs.add(job);
                        }
                        link.close();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops at end of stream; read returns 0 only for an empty buffer, which this
            // 4096-byte buffer never is.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }

        byte[] nextJob() throws InterruptedException {
            // Waits up to five seconds because the job is added by the relay thread; a missing job
            // fails the test.
            byte[] job = jobs.poll(5, TimeUnit.SECONDS);
            assertNotNull("the printer received no job", job);
            return job;
        }

        void close() throws IOException {
            // The selector stays in place, so a late reconnect to HOST fails on loopback instead
            // of leaving the machine.
            server.close();
            // Iterating a synchronized list needs its lock, since the relay thread may add links
            // at the same time.
            synchronized (links) {
                for (Socket link : links) {
                    link.close();
                }
            }
        }
    }
}
