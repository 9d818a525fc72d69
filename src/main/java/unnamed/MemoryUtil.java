/*
 * Byte access through sun.misc.Unsafe by reading or writing the aligned int that holds the byte.
 * UNALIGNED_ACCESS is set on big-endian platforms: the Fast methods count bytes big-endian, the
 * Safe ones little-endian.
 */
package unnamed;

import java.nio.ByteOrder;

import sun.misc.Unsafe;

public final class MemoryUtil {
    public static final Unsafe UNSAFE = UnsafeAccess.UNSAFE;
    public static final boolean UNALIGNED_ACCESS = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

    public static boolean getBooleanFast(long offset, Object target) {
        return ((UNSAFE.getInt(target, offset & -4L) >>> ((int) ((~offset) & 3L) << 3)) & 255) != 0;
    }

    public static boolean getBooleanSafe(long offset, Object target) {
        return ((UNSAFE.getInt(target, offset & -4L) >>> ((int) (offset & 3L) << 3)) & 255) != 0;
    }

    public static void putByteFast(Object target, long offset, byte value) {
        putByte(target, offset, value, ((int) ((~offset) & 3L)) << 3);
    }

    public static void putByteSafe(Object target, long offset, byte value) {
        putByte(target, offset, value, ((int) (offset & 3L)) << 3);
    }

    private static void putByte(Object target, long offset, byte value, int shift) {
        long aligned = offset & -4L;
        int word = UNSAFE.getInt(target, aligned);
        UNSAFE.putInt(target, aligned, (word & ~(255 << shift)) | ((value & 255) << shift));
    }
}
