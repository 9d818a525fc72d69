/*
 * A frame of a suspended call chain (CoroutineStackFrame): asInner gives the frame it calls into.
 */
package unnamed;

public interface CallFrame {
    CallFrame asInner();
}
