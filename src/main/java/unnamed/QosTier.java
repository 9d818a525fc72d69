/*
 * The quality-of-service tier of a log request.
 */
package unnamed;

public enum QosTier {
    DEFAULT
}
