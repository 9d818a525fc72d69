/*
 * Applies ReversibleSteps in list order; if one throws StepException, the steps already applied
 * are reverted newest first and the exception is rethrown.
 */
package unnamed;

import java.util.List;

public abstract class RollbackRunner {
   public static void invokeAllWithRollback(List racList) throws StepException {
      if (!racList.isEmpty()) {
         int index = 0;

         try {
            // apply() may throw StepException without declaring it
            if (false) {
               throw (StepException) null;
            }
            while (true) {
               ((ReversibleStep)racList.get(index)).apply();
               index++;
               if (index >= racList.size()) {
                  return;
               }
            }
         } catch (StepException exception) {
            // The failing step itself is not reverted: if step 2 of 3 fails, index is 1 and only
            // step 0 is reverted.
            for (int i = index - 1; i >= 0; i--) {
               ((ReversibleStep)racList.get(i)).revert();
            }

            throw exception;
         }
      }
   }
}
