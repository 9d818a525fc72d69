/*
 * A clock's readings (lib, camera/transport time source): getClockType tells wall (1) from
 * monotonic (2).
 */
package unnamed;

public interface ClockSource {
    int getClockType();

    long wallClockMillis();

    long monotonicMicros();

    long elapsedRealtimeMicros();
}
