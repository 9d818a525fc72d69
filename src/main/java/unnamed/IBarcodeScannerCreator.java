/*
 * Binder interface that creates barcode scanners.
 */
package unnamed;

import android.os.IInterface;

public interface IBarcodeScannerCreator extends IInterface {
}
