/*
 * Reads a Reader fully into a String in 8192-char chunks until read returns -1; the reader is not
 * closed. Any throwable, checked or not, is rethrown unchanged.
 */
package unnamed;

import java.io.Reader;
import java.io.StringWriter;

public abstract class StreamUtils {
   public static final String readAll(Reader reader) {
      try {
         StringWriter writer = new StringWriter();
         char[] buffer = new char[8192];

         for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
         }

         return writer.toString();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked exception such as IOException escape without a throws
      // clause. The declared return type only lets callers write throw.
      throw (T) thrown;
   }
}
