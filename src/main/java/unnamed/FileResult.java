/*
 * A decoded, checked report waiting to be written: file name, MIME type, bytes and the page's
 * reply callback.
 */
package unnamed;

public final class FileResult {
    public final String name;
    public final String mimeType;
    public final byte[] bytes;
    public final UsbPermissionCallback callback;

    public FileResult(String name, String mimeType, byte[] bytes, UsbPermissionCallback callback) {
        this.name = name;
        this.mimeType = mimeType;
        this.bytes = bytes;
        this.callback = callback;
    }
}
