/*
 * Chooses a process-wide ReflectionFactory once, at class initialization, and exposes a helper
 * that wraps a Java class in a MetadataKey2.
 */
package unnamed;

public abstract class ReflectionHolder {
    public static final ReflectionFactory reflectionFactory;

    // Prefers the full kotlin-reflect factory when it is on the classpath, else falls back to the basic one.
    static {
        ReflectionFactory factory;
        ReflectionFactory result;
        resolve: {
            factory = null;

            try {
                Class implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
                // newInstance needs an accessible no-argument constructor. The four caught cases
                // leave factory null and lead to the fallback: a missing class, a failed
                // instantiation, denied access, or an object that is not a ReflectionFactory.
                // Anything else thrown here fails class initialization.
                Object instance = implClass.newInstance();
                factory = (ReflectionFactory) instance;
            } catch (ClassCastException e) {
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }

            if (factory != null) {
                result = factory;
                break resolve;
            }

            result = new ReflectionFactory();
        }

        reflectionFactory = result;
    }

    /**
     * Each call builds a new MetadataKey2; nothing is cached.
     */
    public static MetadataKey2 kotlinClassOf(Class type) {
        return new MetadataKey2(type);
    }
}
