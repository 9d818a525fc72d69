/*
 * Enum verifiers of SettingsMessage2: the mode field takes the values 0 to 2.
 */
package unnamed;

import java.util.function.IntPredicate;

public final class EnumVerifiers {
    public static final IntPredicate MODE_VERIFIER = value -> value >= 0 && value <= 2;
}
