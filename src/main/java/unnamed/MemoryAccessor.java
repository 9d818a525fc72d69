/*
 * Reads and writes primitive values in objects at field offsets through sun.misc.Unsafe.
 */
package unnamed;

/**
 * Subclasses get the Unsafe instance as a plain Object, so each one must cast it before use.
 */
public abstract class MemoryAccessor {
    public final Object unsafe;

    public MemoryAccessor(Object unsafe) {
        this.unsafe = unsafe;
    }

    /**
     * Getters take the offset first and the target second, while the put methods take the target
     * first; mixing the orders does not compile, because the types differ.
     */
    public abstract boolean getBoolean(long offset, Object target);

    public abstract float getFloat(long offset, Object target);

    public abstract double getDouble(long offset, Object target);

    public abstract void putBoolean(Object target, long offset, boolean value);

    public abstract void putByte(Object target, long offset, byte value);

    public abstract void putDouble(Object target, long offset, double value);

    public abstract void putFloat(Object target, long offset, float value);
}
