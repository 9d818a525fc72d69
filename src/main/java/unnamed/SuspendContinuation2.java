/*
 * A continuation that records the resume value and hands itself back to its state machine.
 */
package unnamed;

public final class SuspendContinuation2 extends ResettableHolder {
   public StateMachine stateMachine;
   public Object result;
   public int label;
   public final StateMachine coroutine;

   public SuspendContinuation2(StateMachine coroutine, ResettableHolder holder) {
      super(holder);
      this.coroutine = coroutine;
   }

   @Override
   public final Object invokeSuspend(Object resumeValue) {
      this.result = resumeValue;
      // Sets the sign bit and keeps the low bits, so label 2 becomes Integer.MIN_VALUE + 2.
      this.label |= Integer.MIN_VALUE;
      return this.coroutine.resume(this);
   }
}
