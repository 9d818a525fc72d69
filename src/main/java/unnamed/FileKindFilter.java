/*
 * Filters files by kind. Kind 1 accepts any entry ending in .tmp or .old, directories included.
 * Every other kind accepts only regular files ending in .data.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class FileKindFilter implements FileFilter {
  public final byte kind;

  public FileKindFilter(byte kind) {
    this.kind = kind;
  }

  @Override
  public final boolean accept(File file) {
    switch (kind) {
      case 0:
        return file.isFile() && file.getName().endsWith(".data");
      case 1:
        return file.getName().endsWith(".tmp")
            || file.getName().endsWith(".old");
      case 2:
        return file.isFile() && file.getName().endsWith(".data");
      default:
        return file.isFile() && file.getName().endsWith(".data");
    }
  }
}
