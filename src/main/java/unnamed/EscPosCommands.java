/*
 * Turns a JSON print request into printer bytes. buildPrintData takes one source, checked in the
 * order rasterBase64, dataBase64, then text. From it, buildPrintData builds one copy with a paper
 * feed and an optional cut, repeats that copy for the copy count and may append the sound command.
 * decodeBase64Data checks the input for both Base64 sources. Every validation failure is reported
 * through ErrorReporter and returns null rather than throwing.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EscPosCommands {
    public static final byte[] ESC_INIT = {27, 64};
    public static final byte[] CUT_COMMAND = {29, 86, 0};
    public static final byte[] SOUND_COMMAND = {27, 66, 2, 2};

    static {
        PulseCommandEncoder.encode(2, 50);
    }

    public static byte[] decodeBase64Data(String str) {
        try {
            // Uses Base64 flags 0 (DEFAULT). An empty result, or one over 1,048,576 bytes, is
            // rejected the same way as malformed input.
            byte[] decode = Base64.decode(str, 0);
            if (decode.length == 0 || decode.length > 1048576) {
                throw new IllegalArgumentException("invalid size");
            }
            return decode;
        } catch (IllegalArgumentException e) {
            // The decoder's own IllegalArgumentException and the size check both land here, so
            // callers see only null.
            ErrorReporter.report("INVALID_BASE64", "Print data is not valid Base64 or exceeds 1 MB.", null, 4);
            return null;
        }
    }

    public static byte[] buildPrintData(JSONObject json) throws IOException, JSONException {
        byte[] jobData;
        // Copies are clamped to 1 through 3; for example, 0 gives 1 and 7 gives 3.
        int copies = Math.min(3, Math.max(1, json.optInt("copies", 1)));
        boolean cut = json.optBoolean("cut", true);
        boolean sound = json.optBoolean("soundAfterPrint", false);
        boolean hasRaster = json.has("rasterBase64");
        byte[] initCommand = ESC_INIT;
        byte[] cutCommand = CUT_COMMAND;
        if (hasRaster) {
            int width = json.optInt("width");
            int height = json.optInt("height");
            // Width must be a multiple of 8 dots and at most 896; for example, 384 is accepted and
            // 380 is not.
            if (width < 8 || width > 896 || width % 8 != 0 || height < 1 || height > 6000) {
                ErrorReporter.report("INVALID_RECEIPT_RASTER", "Receipt raster dimensions are invalid.", null, 4);
                return null;
            }
            String rasterBase64 = json.getString("rasterBase64");
            byte[] raster = decodeBase64Data(rasterBase64);
            if (raster == null) {
                return null;
            }
            int bytesPerRow = width / 8;
            // Each row packs 8 dots per byte, so width 384 and height 1000 need exactly 48 * 1000
            // = 48,000 bytes.
            if (raster.length != bytesPerRow * height || raster.length > 672000) {
                ErrorReporter.report("INVALID_RECEIPT_RASTER", "Receipt raster data does not match its dimensions.", null, 4);
                return null;
            }
            // The footer margin is clamped to 0 through 100 mm, with a default of 40, and becomes
            // 8 rows per mm; 40 gives 320 rows.
            int footerRows = Math.min(100, Math.max(0, json.optInt("footerMarginMm", 40))) * 8;
            int totalRows = height + footerRows;
            // GS v 0 raster image header: width in bytes, height in dots, both little-endian.
            byte[] header = {29, 118, 48, 0, (byte) (bytesPerRow & 255), (byte) ((bytesPerRow >> 8) & 255), (byte) (totalRows & 255), (byte) ((totalRows >> 8) & 255)};
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                stream.write(initCommand);
                stream.write(header);
                stream.write(raster);
                // Zero-filled rows extend the image to totalRows, so the footer is part of the
                // raster itself.
                stream.write(new byte[bytesPerRow * footerRows]);
                if (cut) {
                    stream.write(cutCommand);
                }
                jobData = stream.toByteArray();
            } catch (Throwable e) {
                // The throwable is rethrown after CloseHelper.closeAfterFailure runs on the
                // stream.
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(stream, e);
                }
            }
            stream.close();
        } else if (json.has("dataBase64")) {
            // This data is sent as supplied, without ESC_INIT, followed by the feed and the
            // optional cut.
            String dataBase64 = json.getString("dataBase64");
            byte[] data = decodeBase64Data(dataBase64);
            if (data == null) {
                return null;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                stream.write(data);
                // Adds one line feed per 4 mm, rounded up: the default 40 gives 10 bytes of value
                // 10, and 0 gives none.
                int feedLines = (Math.min(100, Math.max(0, json.optInt("footerMarginMm", 40))) + 3) / 4;
                byte[] feed = new byte[feedLines];
                for (int i = 0; i < feedLines; i++) {
                    feed[i] = 10;
                }
                stream.write(feed);
                if (cut) {
                    stream.write(cutCommand);
                }
                jobData = stream.toByteArray();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(stream, e);
                }
            }
            stream.close();
        } else if (json.has("text")) {
            String text = json.getString("text");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                stream.write(initCommand);
                // The text is encoded as UTF-8 and placed between ESC_INIT and the feed.
                byte[] bytes = text.getBytes(Charsets.UTF_8);
                stream.write(bytes);
                int feedLines = (Math.min(100, Math.max(0, json.optInt("footerMarginMm", 40))) + 3) / 4;
                byte[] feed = new byte[feedLines];
                for (int i = 0; i < feedLines; i++) {
                    feed[i] = 10;
                }
                stream.write(feed);
                if (cut) {
                    stream.write(cutCommand);
                }
                jobData = stream.toByteArray();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(stream, e);
                }
            }
            stream.close();
        } else {
            ErrorReporter.report("INVALID_PRINT_DATA", "Receipt data must contain rasterBase64, dataBase64, or text.", null, 4);
            return null;
        }
        int extraBytes;
        // Reserves room for the 4-byte SOUND_COMMAND, which is appended once after all copies.
        if (sound) {
            extraBytes = 4;
        } else {
            extraBytes = 0;
        }
        // For example, a 400,000-byte job at 3 copies totals 1,200,000 bytes, which is over
        // 1,048,576, so the job is refused.
        if ((jobData.length * copies) + extraBytes > 1048576) {
            ErrorReporter.report("PRINT_JOB_TOO_LARGE", "The print job is larger than the 1 MB safety limit.", null, 4);
            return null;
        }
        // The buffer is presized to the exact total that the check above has already bounded.
        ByteArrayOutputStream output = new ByteArrayOutputStream((jobData.length * copies) + extraBytes);
        byte[] result;
        try {
            for (int i = 0; i < copies; i++) {
                output.write(jobData);
            }
            if (sound) {
                output.write(SOUND_COMMAND);
            }
            result = output.toByteArray();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(output, e);
            }
        }
        output.close();
        return result;
    }
}
