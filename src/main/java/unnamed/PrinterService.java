/*
 * The built-in printer service ("woyou.aidlservice.jiuiv5.IWoyouService") as the app calls it:
 * printer state, paper type and raw ESC/POS data. Also known in the code as InternalPrinter.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface PrinterService extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    /** updatePrinterState: 1 ready, 2 initializing, 4 no paper, 5 hot, 6 cover open, 7 cutter, 505 none. */
    int getStatus() throws RemoteException;

    /** getPrinterPaper: 1 = 58 mm, 2 = 80 mm. */
    int getPaperType() throws RemoteException;

    /** Hands raw printer bytes to the service; the outcome arrives through callback. */
    void sendRAWData(byte[] data, DeliveryCallback callback) throws RemoteException;
}
