/*
 * Wraps an IndexOutOfBoundsException raised while writing into a fixed-size byte array as an
 * IOException with a fixed message.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when used buffer can't accommodate written data.
 */
public final class OutputSpaceException extends IOException {

  public OutputSpaceException(IndexOutOfBoundsException cause) {
    super(
        "CodedOutputStream was writing to a flat byte array and ran out of space.",
        cause);
  }

  public OutputSpaceException(String explanation, IndexOutOfBoundsException cause) {
    // The explanation is appended after the fixed message and a colon, and the original exception
    // is kept as the cause.
    super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(
            explanation), cause);
  }
}
