/*
 * A built-in printer job that failed. uncertain tells that the service may already have printed
 * part of it.
 */
package unnamed;

public final class DeliveryException extends Exception {
    public final String code;
    public final boolean uncertain;

    public DeliveryException(String code, String message, boolean uncertain) {
        super(message);
        this.code = code;
        this.uncertain = uncertain;
    }
}
