/*
 * Supplies an encoder configuration (lib, androidx.core Supplier of an EncoderConfig).
 */
package unnamed;

public interface SpecSupplier {
    Object get();
}
