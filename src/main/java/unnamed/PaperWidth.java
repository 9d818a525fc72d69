/*
 * A guessed paper width: millimetres, printable dots, confidence and where the guess came from.
 */
package unnamed;

public final class PaperWidth {
    public final int widthMm;
    public final int printableDots;
    public final String confidence;
    public final String source;

    public PaperWidth(int widthMm, int printableDots, String confidence, String source) {
        this.widthMm = widthMm;
        this.printableDots = printableDots;
        this.confidence = confidence;
        this.source = source;
    }
}
