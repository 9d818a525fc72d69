/*
 * Binder interface of one barcode scanner.
 */
package unnamed;

import android.os.IInterface;

public interface IBarcodeScanner extends IInterface {
}
