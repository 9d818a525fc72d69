/*
 * The package of top-level declarations compiled into a JVM class.
 */
package unnamed;

/**
 * Wraps a JVM class as a DeclarationContainer. Two instances are equal only when they hold the
 * very same Class object, and hashing and the string form both come from that class.
 */
public final class PackageRef implements DeclarationContainer {
    public final Class jClass;

    public PackageRef(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PackageRef && jClass == ((PackageRef) other).jClass;
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass + " (Kotlin reflection is not available)";
    }
}
