/*
 * Static helpers over arrays: membership tests, range copies, null filtering, joining,
 * single-element extraction and conversion to lists and sets. The conversions return Empty or
 * singleton results for lengths 0 and 1 and build a new collection only for longer arrays.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class ArrayOpsKt extends AbstractArrayOps {
    /**
     * Arrays.asList gives a fixed-size list backed by the array: writes go through to the array,
     * and add or remove throws.
     */
    public static List asFixedList(Object[] objArr) {
        List asList = Arrays.asList(objArr);
        return asList;
    }

    /**
     * The search sets i2 to -1 when it reaches the end, so the result is true only when a match
     * stopped the loop early.
     */
    public static boolean containsInt(int[] iArr, int i) {
        int length = iArr.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                i2 = -1;
                break;
            }
            if (i == iArr[i2]) {
                break;
            }
            i2++;
        }
        return i2 >= 0;
    }

    /**
     * Same search as containsInt but using equals; null matches only a null element.
     */
    public static boolean containsElement(Object[] objArr, Object obj) {
        int length = objArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                i = -1;
                break;
            }
            if (obj == null ? objArr[i] == null : obj.equals(objArr[i])) {
                break;
            }
            i++;
        }
        return i >= 0;
    }

    /**
     * Copies the half-open source range [start, end) into destination starting at offset; for example, offset=2, start=1,
     * end=4 copies source[1..3] into destination[2..4].
     */
    public static void copyInts(int[] source, int[] destination, int offset, int start, int end) {
        System.arraycopy(source, start, destination, offset, end - start);
    }

    public static void copyObjects(Object[] source, Object[] destination, int offset, int start, int end) {
        System.arraycopy(source, start, destination, offset, end - start);
    }

    // bit 4 of the mask makes the copy start at index 0
    public static void copyObjectsOrDefault$default(Object[] source, Object[] destination, int start, int end, int mask) {
        // The destination offset is always 0 and end acts as the end index; for example, mask 4
        // with start=3 and end=5 copies source[0..4] into destination[0..4].
        copyObjects(source, destination, 0, (mask & 4) != 0 ? 0 : start, end);
    }

    /**
     * Keeps the non-null elements in their original order in a new list; an array of only nulls
     * gives an empty list.
     */
    public static ArrayList filterNotNull(Object[] objArr) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : objArr) {
            if (obj != null) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Passes each byte, boxed, to the callback and appends the CharSequence it returns, in array
     * order.
     */
    public static String joinToString(byte[] bArr, CallbackFunction callbackFunction) throws IOException {
        StringBuilder sb = new StringBuilder();
        ((Appendable) sb).append((CharSequence) "");
        int i2 = 0;
        for (byte b : bArr) {
            i2++;
            if (i2 > 1) {
                ((Appendable) sb).append((CharSequence) "");
            }
            ((Appendable) sb).append((CharSequence) callbackFunction.invoke(Byte.valueOf(b)));
        }
        ((Appendable) sb).append((CharSequence) "");
        return sb.toString();
    }

    /**
     * Returns the only element. An empty array throws NoSuchElementException, and a longer one is
     * reported through ErrorReporter.report.
     */
    public static char single(char[] cArr) {
        int length = cArr.length;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length == 1) {
            return cArr[0];
        }
        ErrorReporter.report("Array has more than one element.");
        return (char) 0;
    }

    /**
     * Returns the first i bytes as boxed values. For example, a 5-byte array with i=3 adds bytes
     * 0, 1 and 2, then breaks when the count reaches 3; an i of 5 or more returns the whole array
     * through toByteList.
     */
    public static List takeBytes(byte[] bArr, int i) {
        if (i < 0) {
            ErrorReporter.report(Exceptions.format(i, "Requested element count ", " is less than zero."));
            return null;
        }
        if (i == 0) {
            return NoItems.INSTANCE;
        }
        if (i >= bArr.length) {
            return toByteList(bArr);
        }
        if (i == 1) {
            return ListUtils.listOf(Byte.valueOf(bArr[0]));
        }
        ArrayList arrayList2 = new ArrayList(i);
        int i2 = 0;
        for (byte b : bArr) {
            arrayList2.add(Byte.valueOf(b));
            i2++;
            if (i2 == i) {
                break;
            }
        }
        return arrayList2;
    }

    public static List toByteList(byte[] bArr) {
        int length = bArr.length;
        if (length == 0) {
            return NoItems.INSTANCE;
        }
        if (length == 1) {
            return ListUtils.listOf(Byte.valueOf(bArr[0]));
        }
        ArrayList arrayList = new ArrayList(bArr.length);
        for (byte b : bArr) {
            arrayList.add(Byte.valueOf(b));
        }
        return arrayList;
    }

    /**
     * Longer arrays are copied into a new ArrayList through ArrayCollectionView, so later writes
     * to the array do not show in the list.
     */
    public static List toList(Object[] objArr) {
        int length = objArr.length;
        if (length == 0) {
            return NoItems.INSTANCE;
        }
        if (length == 1) {
            return ListUtils.listOf(objArr[0]);
        }
        return new ArrayList(new ArrayCollectionView(objArr, false));
    }

    /**
     * LinkedHashSet keeps first-occurrence order and drops duplicates, so {a, b, a} gives [a, b].
     * Its capacity is presized with Funs.mapCapacity.
     */
    public static Set toSet(Object[] objArr) {
        int length = objArr.length;
        if (length == 0) {
            return java.util.Collections.EMPTY_SET;
        }
        if (length == 1) {
            return java.util.Collections.singleton(objArr[0]);
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(Funs.mapCapacity(objArr.length));
        for (Object obj : objArr) {
            linkedHashSet.add(obj);
        }
        return linkedHashSet;
    }
}
