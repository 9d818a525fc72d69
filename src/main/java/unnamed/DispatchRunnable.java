/*
 * Defers one call on a target with a fixed argument, and the stored mode chooses which of the
 * target's three dispatch methods run invokes.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
   public final byte mode;
   public final DispatchTarget target;
   public final DispatchPayload argument;

   public DispatchRunnable(DispatchTarget target, DispatchPayload argument, byte mode) {
      this.mode = mode;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // Mode 0 goes to dispatchPrimary, 1 to dispatchSecondary, and any other value, such as 5, to
      // dispatchDefault.
      switch(this.mode) {
      case 0:
         this.target.dispatchPrimary(this.argument);
         break;
      case 1:
         this.target.dispatchSecondary(this.argument);
         break;
      default:
         this.target.dispatchDefault(this.argument);
      }
   }
}
