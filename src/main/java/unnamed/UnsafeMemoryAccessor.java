/*
 * Reads and writes primitive values at offset n of object o. Float and double go through
 * sun.misc.Unsafe as raw int and long bit patterns. Booleans and bytes go through MemoryUtil,
 * which uses its fast path when MemoryUtil.UNALIGNED_ACCESS is set and its safe path otherwise.
 * Getters take (offset, object) while setters take (object, offset), so arguments must be passed
 * in the order each method declares. With Unsafe, a null object makes the offset an absolute
 * address.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
    public final byte kind;
    
    public UnsafeMemoryAccessor(final Unsafe unsafe, final byte kind) {
        super(unsafe);
        this.kind = kind;
    }
    
    @Override
    public final boolean getBoolean(final long n, final Object o) {
        switch (this.kind) {
            case 0: {
                // The value comes from MemoryUtil, not from the Unsafe instance held by the
                // superclass.
                if (MemoryUtil.UNALIGNED_ACCESS) {
                    return MemoryUtil.getBooleanFast(n, o);
                }
                return MemoryUtil.getBooleanSafe(n, o);
            }
            default: {
                if (MemoryUtil.UNALIGNED_ACCESS) {
                    return MemoryUtil.getBooleanFast(n, o);
                }
                return MemoryUtil.getBooleanSafe(n, o);
            }
        }
    }

    @Override
    public final float getFloat(final long n, final Object o) {
        switch (this.kind) {
            case 0: {
                // The 32-bit pattern is read as an int and reinterpreted; bits 0x3F800000 give
                // 1.0f.
                return Float.intBitsToFloat(((Unsafe)this.unsafe).getInt(o, n));
            }
            default: {
                return Float.intBitsToFloat(((Unsafe)this.unsafe).getInt(o, n));
            }
        }
    }

    @Override
    public final void putBoolean(final Object o, final long n, final boolean b) {
        switch (this.kind) {
            case 0: {
                if (MemoryUtil.UNALIGNED_ACCESS) {
                    // true is written as byte 1 and false as byte 0, with the same fast or safe
                    // choice that getBoolean makes.
                    MemoryUtil.putByteFast(o, n, b ? ((byte)1) : ((byte)0));
                    return;
                }
                MemoryUtil.putByteSafe(o, n, b ? ((byte)1) : ((byte)0));
                return;
            }
            default: {
                if (MemoryUtil.UNALIGNED_ACCESS) {
                    MemoryUtil.putByteFast(o, n, b ? ((byte)1) : ((byte)0));
                    return;
                }
                MemoryUtil.putByteSafe(o, n, b ? ((byte)1) : ((byte)0));
                return;
            }
        }
    }

    @Override
    public final void putByte(final Object o, final long n, final byte b) {
        switch (this.kind) {
            case 0: {
                if (MemoryUtil.UNALIGNED_ACCESS) {
                    MemoryUtil.putByteFast(o, n, b);
                    return;
                }
                MemoryUtil.putByteSafe(o, n, b);
                return;
            }
            default: {
                if (MemoryUtil.UNALIGNED_ACCESS) {
                    MemoryUtil.putByteFast(o, n, b);
                    return;
                }
                MemoryUtil.putByteSafe(o, n, b);
            }
        }
    }

    @Override
    public final double getDouble(final long n, final Object o) {
        switch (this.kind) {
            case 0: {
                // Eight bytes at offset n are read as a long, and their bits become the double.
                return Double.longBitsToDouble(((Unsafe)this.unsafe).getLong(o, n));
            }
            default: {
                return Double.longBitsToDouble(((Unsafe)this.unsafe).getLong(o, n));
            }
        }
    }

    @Override
    public final void putDouble(final Object o, final long n, final double n2) {
        switch (this.kind) {
            case 0: {
                // doubleToLongBits maps every NaN to one canonical pattern, so NaN payloads are
                // not kept on write.
                final long doubleToLongBits = Double.doubleToLongBits(n2);
                ((Unsafe)this.unsafe).putLong(o, n, doubleToLongBits);
                return;
            }
            default: {
                final long doubleToLongBits2 = Double.doubleToLongBits(n2);
                ((Unsafe)this.unsafe).putLong(o, n, doubleToLongBits2);
            }
        }
    }

    @Override
    public final void putFloat(final Object o, final long n, final float n2) {
        switch (this.kind) {
            case 0: {
                // floatToIntBits likewise maps every NaN to a single canonical bit pattern before
                // the int is stored.
                final int floatToIntBits = Float.floatToIntBits(n2);
                ((Unsafe)this.unsafe).putInt(o, n, floatToIntBits);
                return;
            }
            default: {
                final int floatToIntBits2 = Float.floatToIntBits(n2);
                ((Unsafe)this.unsafe).putInt(o, n, floatToIntBits2);
            }
        }
    }
}
