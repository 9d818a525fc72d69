/*
 * Mixes an object's hashCode by multiplying, rotating left 15 and multiplying again; null gives 0.
 */
package unnamed;

public abstract class HashUtil {
    public static int hashOf(Object value) {
        int hash = value == null ? 0 : value.hashCode();
        int i = hash * (-862048943);
        return (Integer.rotateLeft(i, 15) * 461845907) ^ 0;
    }
}
