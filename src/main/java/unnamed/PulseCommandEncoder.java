/*
 * Builds the ESC/POS cash drawer kick "ESC p m t1 t2": m selects the drawer connector pin (0 for
 * pin 2, 1 for pin 5), t1 is the pulse length and t2 the pause after it, both in 2 ms units.
 */
package unnamed;

public class PulseCommandEncoder {
    public static byte[] encode(int pin, int pulseMs) {
        int onUnits = Math.max(1, Math.min(255, pulseMs / 2));
        // The pause is held at 500 ms (250 units) so the drawer solenoid can recover.
        return new byte[]{27, 112, (byte) (pin == 5 ? 1 : 0), (byte) onUnits, (byte) 250};
    }
}
