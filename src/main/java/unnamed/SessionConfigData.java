/*
 * An immutable value holding a camera capture-session configuration. equals and hashCode combine
 * all seven fields, and toString adds a color-space entry that is always null.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class SessionConfigData {
   public final int sessionType;
   /**
    * This is the one reference field that hashCode tolerates as null. Executor, callback, outputs
    * and parameters are dereferenced directly there, so they must be non-null to hash.
    */
   public final List inputConfiguration;
   public final ArrayList outputConfigurations;
   public final Executor executor;
   public final CameraCaptureSession.StateCallback stateCallback;
   public final int sessionTemplateId;
   public final Map sessionParameters;

   /**
    * The lists and map are stored by reference, so a later change by the caller also changes
    * equality and the hash.
    */
   public SessionConfigData(int sessionType, ArrayList inputConfiguration, ArrayList outputConfigurations, Executor executor, CameraCaptureSession.StateCallback stateCallback, int sessionTemplateId, Map sessionParameters) {
      this.sessionType = sessionType;
      this.inputConfiguration = inputConfiguration;
      this.outputConfigurations = outputConfigurations;
      this.executor = executor;
      this.stateCallback = stateCallback;
      this.sessionTemplateId = sessionTemplateId;
      this.sessionParameters = sessionParameters;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SessionConfigData)) {
         return false;
      } else {
         SessionConfigData that = (SessionConfigData)other;
         // Fields are compared in declaration order, and the first mismatch returns false.
         if (this.sessionType != that.sessionType) {
            return false;
         } else if (!Objects2.areEqual(this.inputConfiguration, that.inputConfiguration)) {
            return false;
         } else if (!this.outputConfigurations.equals(that.outputConfigurations)) {
            return false;
         } else if (!Objects2.areEqual(this.executor, that.executor)) {
            return false;
         } else if (this.stateCallback != that.stateCallback) {
            return false;
         } else if (this.sessionTemplateId != that.sessionTemplateId) {
            return false;
         } else {
            return this.sessionParameters.equals(that.sessionParameters);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Integer.hashCode returns the int itself, so sessionType 1 gives typeHash 31.
      int typeHash = Integer.hashCode(this.sessionType) * 31;
      List inputs = this.inputConfiguration;
      int inputHash;
      if (inputs != null) {
         inputHash = inputs.hashCode();
      } else {
         inputHash = 0;
      }

      // The fold runs from the inside out. The input hash is added to typeHash and multiplied by
      // 31, then the outputs, executor and callback hashes are each added and multiplied by 31.
      // mixHash then combines the template id with that running value, and the parameters hash is
      // added before the final multiply. With sessionType 1 and no inputs, the first step is (31 +
      // 0) * 31 = 961.
      return (this.sessionParameters.hashCode() + Exceptions.mixHash(this.sessionTemplateId, (this.stateCallback.hashCode() + (this.executor.hashCode() + (this.outputConfigurations.hashCode() + (typeHash + inputHash) * 31) * 31) * 31) * 31, 31)) * 31;
   }

   @Override
   public final String toString() {
      // sessionColorSpace is printed as null on every call; no field backs it.
      return "SessionConfigData(sessionType=" + this.sessionType + ", inputConfiguration=" + this.inputConfiguration + ", outputConfigurations=" + this.outputConfigurations + ", executor=" + this.executor + ", stateCallback=" + this.stateCallback + ", sessionTemplateId=" + this.sessionTemplateId + ", sessionParameters=" + this.sessionParameters + ", sessionColorSpace=" + null + ")";
   }
}
