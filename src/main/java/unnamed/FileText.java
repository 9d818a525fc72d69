/* File helpers of the Kotlin standard library (readText, deleteRecursively). */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class FileText {
    private FileText() {
    }

    public static String readText(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /** Deletes the file or the whole directory tree; true when everything went. */
    public static boolean deleteRecursively(File file) {
        boolean deleted = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleted &= deleteRecursively(child);
        }
        return (file.delete() || !file.exists()) && deleted;
    }
}
