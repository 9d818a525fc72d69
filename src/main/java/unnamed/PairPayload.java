/*
 * The outcome of one frame of barcode analysis (ML Kit MlKitAnalyzer.Result): per scanner, its
 * barcodes (values) or its failure (errors).
 */
package unnamed;

import java.util.HashMap;

public final class PairPayload {
    public final HashMap values;
    public final HashMap errors;

    public PairPayload(HashMap values, HashMap errors) {
        this.values = values;
        this.errors = errors;
    }
}
