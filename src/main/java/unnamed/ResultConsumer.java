/*
 * Receives analysis results. Kind 0 is the camera scan screen's handler: on the first frame with
 * a non-blank barcode it shows the value in the status line and, once only (resultDelivered),
 * returns barcode_value and barcode_format to the caller with RESULT_OK and closes the screen.
 * Frames without a barcode, and scanner failures, leave the screen scanning.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenretix.bridge.BarcodeCameraActivity;

import java.util.List;

public final class ResultConsumer {
    public final Object activity;
    public final Object frame;
    public final Object preview;
    public final Object status;
    public final byte kind;

    public ResultConsumer(Object activity, Object frame, Object preview, Object status, byte kind) {
        this.activity = activity;
        this.frame = frame;
        this.preview = preview;
        this.status = status;
        this.kind = kind;
    }

    public void accept(Object result) {
        if (kind != 0) {
            throw new IllegalStateException("ResultConsumer kind " + kind);
        }
        BarcodeCameraActivity screen = (BarcodeCameraActivity) activity;
        CodeScanner.Barcode found = null;
        for (Object barcodes : ((PairPayload) result).values.values()) {
            for (Object item : (List) barcodes) {
                CodeScanner.Barcode barcode = (CodeScanner.Barcode) item;
                if (barcode.rawValue != null && !StringUtils.isBlank(barcode.rawValue)) {
                    found = barcode;
                    break;
                }
            }
            if (found != null) {
                break;
            }
        }
        if (found == null || screen.isFinishing()) {
            return;
        }
        ((TextView) status).setText(found.rawValue);
        ((View) frame).setActivated(true);
        if (screen.resultDelivered.compareAndSet(false, true)) {
            screen.setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("barcode_value", found.rawValue)
                    .putExtra("barcode_format", found.format));
            screen.finish();
        }
    }
}
