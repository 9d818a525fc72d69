/*
 * Immutable value that holds a byte count, a reused flag, a mode text and an elapsed time in
 * milliseconds, compared field by field.
 */
package unnamed;

public final class Receipt {
  public final int bytes;
  public final boolean reused;
  public final String mode;
  public final long elapsedMs;

  public Receipt(int bytes, long elapsedMs, String mode, boolean reused) {
    this.bytes = bytes;
    this.reused = reused;
    this.mode = mode;
    this.elapsedMs = elapsedMs;
  }
  @Override
  public boolean equals(Object object) {
    // All four fields must match; mode is dereferenced here and in hashCode, so it must not be
    // null.
    return this == object || (object instanceof Receipt
        && bytes == ((Receipt) object).bytes
        && reused == ((Receipt) object).reused
        && mode.equals(((Receipt) object).mode)
        && elapsedMs == ((Receipt) object).elapsedMs);
  }
  @Override
  public int hashCode() {
    // Folds the fields in declaration order with multiplier 31, so receipts that are equal also
    // hash alike.
    int result = Integer.hashCode(bytes);
    result = 31 * result + Boolean.hashCode(reused);
    result = 31 * result + mode.hashCode();
    result = 31 * result + Long.hashCode(elapsedMs);
    return result;
  }
  @Override
  public String toString() {
    return "Receipt("
        + "bytes=" + bytes
        + ", " + "reused=" + reused
        + ", " + "mode=" + mode
        + ", " + "elapsedMs=" + elapsedMs
        + ")";
  }
}
