/*
 * A value object describing one dependency on an interface class by kind and injection style.
 * Equality, hashing and the readable form are all built from these three fields.
 */
package unnamed;

public final class Dependency {
   public final Class anInterface;
   public final byte type;
   public final byte injection;

   public Dependency(int type, int injection, Class anInterface) {
      this.anInterface = anInterface;
      this.type = (byte)type;
      this.injection = (byte)injection;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof Dependency) {
         Dependency dependency = (Dependency)other;
         // Interfaces are compared by identity, which for Class objects matches equality.
         if (this.anInterface == dependency.anInterface && this.type == dependency.type && this.injection == dependency.injection) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   @Override
   public final int hashCode() {
      // Each field is folded in with the multiplier 1000003 and XOR.
      int hash = ((this.anInterface.hashCode() ^ 1000003) * 1000003 ^ this.type) * 1000003;
      return this.injection ^ hash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Dependency{anInterface=");
      builder.append(this.anInterface);
      builder.append(", type=");
      byte type = this.type;
      String typeName;
      // type 1 prints required, 0 prints optional, and any other value prints set.
      if (type == 1) {
         typeName = "required";
      } else if (type == 0) {
         typeName = "optional";
      } else {
         typeName = "set";
      }

      builder.append(typeName);
      builder.append(", injection=");
      int injection = this.injection;
      String injectionName;
      switch (injection) {
         case 0:
            injectionName = "direct";
            break;
         case 1:
            injectionName = "provider";
            break;
         case 2:
            injectionName = "deferred";
            break;
         default:
            throw new AssertionError(Exceptions.prefixed(injection, "Unsupported injection: "));
      }

      return ErrorUtil.appendTail(builder, injectionName, "}");
   }
}
