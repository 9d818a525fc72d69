/*
 * Transaction codes of the printer service per device family. Each row lists the codes of
 * updatePrinterState, getPrinterPaper and sendRAWData, in that order; PrinterServiceConnection
 * picks the row from the hardware model.
 */
package unnamed;

public final class PrinterProfiles {
    public static final int STATE = 0;
    public static final int PAPER = 1;
    public static final int RAW_DATA = 2;

    public static final int[][] PROFILES = {
        {1, 2, 3},
        {1, 2, 3},
        {1, 2, 3},
        {1, 2, 3},
    };

    private PrinterProfiles() {
    }
}
