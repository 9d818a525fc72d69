/*
 * Message type with four int fields and two float lists, filled through static setters that also
 * set presence bits in bitField. One default instance is registered with the message runtime when
 * the class loads, and dispatch and newBuilder both serve it. Both point lists start as a shared
 * immutable empty list, which each add method replaces with its own mutable copy on the first
 * write.
 */
package unnamed;

import java.util.Arrays;

public final class BarcodeScanResult extends AbstractMessage implements MessageLite {
    private static final BarcodeScanResult DEFAULT_INSTANCE;
    private int bitField;
    private int x;
    private int y;
    private int width;
    private int height;
    private FloatList xPoints;
    private FloatList yPoints;

    static {
        final BarcodeScanResult barcodeScanResult = new BarcodeScanResult();
        DEFAULT_INSTANCE = barcodeScanResult;

        AbstractMessage.registerDefaultInstance(BarcodeScanResult.class, barcodeScanResult);
    }

    public BarcodeScanResult() {
        // Both lists start as the same immutable empty list, and addXPoint and addYPoint copy it
        // before writing, so the shared list is not written to.
        final FloatList empty = FloatArrayList.EMPTY;

        this.yPoints = empty;
        this.xPoints = empty;
    }

    // Answers the message runtime's numbered operations.
    @Override
    public final Object dispatch(final int n, final AbstractMessage abstractMessage) {
        // The operation number is shifted down by one: op 1 returns the flag 1, op 3 a ProtoRaw
        // over the default instance, op 4 a new instance, op 5 a builder and op 6 the default
        // instance, while op 2 and any other op return null.
        switch (n - 1) {
            case 0: {
                return (byte) 1;
            }

            case 2: {
                Object[] os = { "", "", "", "", "", "", "" };

                return new ProtoRaw(BarcodeScanResult.DEFAULT_INSTANCE, "", os);
            }

            case 3: {
                return new BarcodeScanResult();
            }

            case 4: {
                return new ParameterBuilder(BarcodeScanResult.DEFAULT_INSTANCE);
            }

            case 5: {
                return BarcodeScanResult.DEFAULT_INSTANCE;
            }

            default: {
                return null;
            }
        }
    }

    public static ParameterBuilder newBuilder() {
        final BarcodeScanResult defaultInstance = BarcodeScanResult.DEFAULT_INSTANCE;

        return (ParameterBuilder) defaultInstance.createBuilder();
    }

    public static void setY(final BarcodeScanResult barcodeScanResult, final int y) {
        // Bit 0x2 records that y was set apart from its value, and setX uses bit 0x1 the same way.
        barcodeScanResult.bitField |= 0x2;

        barcodeScanResult.y = y;
    }

    // An immutable list is first copied into a mutable one with room to grow.
    public static void addXPoint(final BarcodeScanResult barcodeScanResult, final float value) {
        FloatList xPoints = barcodeScanResult.xPoints;

        if (!((ProtobufList) xPoints).isMutable) {
            final FloatArrayList list = (FloatArrayList) xPoints;
            final int t = list.size;
            int n2;

            // An empty list gets room for 10; otherwise the size is doubled, so a size of 4 gives
            // an array of 8.
            if (t == 0) {
                n2 = 10;

            } else {
                n2 = t + t;
            }

            // Doubling a size above 2^30 overflows to a negative int, and this check catches it
            // before Arrays.copyOf runs.
            if (n2 < t) {
                ErrorReporter.report();
                return;
            }

            // The copy keeps the old size, is marked mutable and replaces the field, so later adds
            // write to it directly.
            xPoints = barcodeScanResult.xPoints = new FloatArrayList(Arrays.copyOf(list.array, n2), list.size, true);
        }

        ((FloatArrayList) xPoints).addFloat(value);
    }

    // An immutable list is first copied into a mutable one with room to grow.
    public static void addYPoint(final BarcodeScanResult barcodeScanResult, final float value) {
        FloatList yPoints = barcodeScanResult.yPoints;

        if (!((ProtobufList) yPoints).isMutable) {
            final FloatArrayList list = (FloatArrayList) yPoints;
            final int t = list.size;
            int n2;

            if (t == 0) {
                n2 = 10;

            } else {
                n2 = t + t;
            }

            if (n2 < t) {
                ErrorReporter.report();
                return;
            }

            yPoints = barcodeScanResult.yPoints = new FloatArrayList(Arrays.copyOf(list.array, n2), list.size, true);
        }

        ((FloatArrayList) yPoints).addFloat(value);
    }

    public static void setX(final BarcodeScanResult barcodeScanResult, final int x) {
        barcodeScanResult.bitField |= 0x1;

        barcodeScanResult.x = x;
    }
}
