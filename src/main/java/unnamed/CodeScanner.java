/*
 * The barcode recognizer (the ML Kit BarcodeScanner role). process decodes one frame with ZXing
 * and gives its barcodes, each with the raw value and the ML Kit format number.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.List;

/**
 * Only process is synchronized, so frames are decoded one at a time on the shared reader; close
 * just sets the flag and does not wait for a decode already under way.
 */
public final class CodeScanner {
    public final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Volatile, so a close on one thread is seen by the next process call on another.
     */
    public volatile boolean closed;

    /** One recognized barcode. */
    public static final class Barcode {
        public final String rawValue;
        public final int format;

        public Barcode(String rawValue, int format) {
            this.rawValue = rawValue;
            this.format = format;
        }
    }

    /** ML Kit's Barcode.FORMAT_* number of a ZXing format; 0 when unknown. */
    public static int formatOf(BarcodeFormat format) {
        // Each listed format maps to its own power of two, e.g. QR_CODE gives 256; unlisted ones
        // such as MAXICODE or RSS_14 give 0.
        switch (format) {
            case CODE_128: return 1;
            case CODE_39: return 2;
            case CODE_93: return 4;
            case CODABAR: return 8;
            case DATA_MATRIX: return 16;
            case EAN_13: return 32;
            case EAN_8: return 64;
            case ITF: return 128;
            case QR_CODE: return 256;
            case UPC_A: return 512;
            case UPC_E: return 1024;
            case PDF_417: return 2048;
            case AZTEC: return 4096;
            default: return 0;
        }
    }

    public synchronized List process(OutputCallback frame) {
        if (closed) {
            throw new IllegalStateException("This detector is already closed!");
        }
        // The luminance plane is read as a width by height image cropped to the whole frame, not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.luminance, frame.width, frame.height,
                0, 0, frame.width, frame.height, false);
        try {
            com.google.zxing.Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // At most one barcode per frame, since decodeWithState returns a single Result.
            return Collections.singletonList(new Barcode(result.getText(), formatOf(result.getBarcodeFormat())));
        } catch (NotFoundException e) {
            // A frame with no readable code gives an empty list rather than an error.
            return Collections.emptyList();
        } finally {
            // The reader is reset after every frame, whether a code was found or not.
            reader.reset();
        }
    }

    public void close() {
        closed = true;
    }
}
