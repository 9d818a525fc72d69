/*
 * Holds one shared NullTypeTag named NULL with tag code 19.
 */
package unnamed;

public abstract class NullTypeConstants {
    public static final NullTypeTag NULL_TYPE = new NullTypeTag("NULL", (byte) 19);
}
