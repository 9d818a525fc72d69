/*
 * A Kotlin suspend function re-entered by its continuation frame SuspendingCall (lib).
 */
package unnamed;

public class Suspend {
    /** The suspend call that SuspendingCall re-enters; it completes at once, with no value. */
    public static Object call(Object first, Object second, Continuation continuation) {
        return null;
    }
}
