/*
 * A frame that keeps an owner and a context. On detach it waits for the owner's state slot to
 * leave the pending marker, releases any releasable state found there, and then marks itself
 * released.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class ResettableHolder extends SuspendFrame {
   public transient Continuation owner;
   public final ExecutionContext context;

   public ResettableHolder(Continuation owner) {
      // With a null owner the context is null too, and getContext then throws NullPointerException
      // from its getClass check.
      this(owner, owner != null ? owner.getContext() : null);
   }

   public ResettableHolder(Continuation owner, ExecutionContext context) {
      super(owner);
      this.context = context;
   }

   @Override
   public ExecutionContext getContext() {
      ExecutionContext context = this.context;
      context.getClass();
      return context;
   }

   @Override
   public void detach() {
      Continuation intercepted = this.owner;
      if (intercepted != null && intercepted != this) {
         ContextEntry element = this.getContext().get(ComponentSet.KEY);
         element.getClass();
         CoroutineDispatcher dispatcher = (CoroutineDispatcher) element;
         DispatchedContinuation continuation = (DispatchedContinuation) intercepted;
         Unsafe unsafe;
         long offset;
         // Spin while the state still holds the pending marker.
         do {
            unsafe = UnsafeAccess.UNSAFE;
            offset = DispatchedContinuation.STATE_OFFSET;
         } while (unsafe.getObjectVolatile(continuation, offset) == Sentinels.PENDING);
         Object state = unsafe.getObjectVolatile(continuation, offset);
         ReleasableState releasable;
         if (state instanceof ReleasableState) {
            releasable = (ReleasableState) state;
         } else {
            releasable = null;
         }
         if (releasable != null) {
            releasable.release();
         }
      }

      // The owner becomes ReleasedMarker.INSTANCE even when nothing was released or the owner was
      // null.
      this.owner = ReleasedMarker.INSTANCE;
   }
}
