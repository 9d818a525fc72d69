/*
 * A small one-argument function that plays one of several roles, chosen by kind. Built on a
 * SunmiPrinter it tells whether a registry entry is that same adapter. Kind 5 pairs a USB
 * interface with its first bulk OUT endpoint (null when it has none), kind 12 tells whether a
 * value is null, and kinds 6 and 7 give the sort keys of a LAN device entry: its host as a
 * number, then its port.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.json.JSONObject;

public final class JsonHandler implements CallbackFunction {
    /** The kind of the adapter predicate built on a SunmiPrinter. */
    public static final byte SAME_ADAPTER = 0;
    public final Object target;
    public final byte kind;

    public JsonHandler(SunmiPrinter printer) {
        this.target = printer;
        this.kind = SAME_ADAPTER;
    }

    public JsonHandler(byte kind) {
        this.target = null;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        switch (kind) {
            case SAME_ADAPTER:
                return argument == target;
            case 5: {
                UsbInterface usbInterface = (UsbInterface) argument;
                for (int index = 0; index < usbInterface.getEndpointCount(); index++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(index);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                            && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        return new ConnectionTask(usbInterface, endpoint);
                    }
                }
                return null;
            }
            case 6: {
                long key = 0L;
                for (String part : ((JSONObject) argument).optString("host").split("\\.")) {
                    Integer octet = NumberParsing.toIntOrNull(part);
                    key = key * 256L + (octet == null ? 0 : octet);
                }
                return key;
            }
            case 7:
                return ((JSONObject) argument).optInt("port");
            case 12:
                return argument == null;
            default:
                throw new IllegalStateException("JsonHandler kind " + kind);
        }
    }
}
