package unnamed;

public abstract class ReflectionHolder {
    public static final vh0 reflectionFactory;

    // Prefers the full kotlin-reflect factory when it is on the classpath, else falls back to the basic one.
    static {
        vh0 factory;
        vh0 result;
        resolve: {
            factory = null;

            try {
                Class implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
                Object instance = implClass.newInstance();
                factory = (vh0) instance;
            } catch (ClassCastException e) {
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }

            if (factory != null) {
                result = factory;
                break resolve;
            }

            result = new vh0();
        }

        reflectionFactory = result;
    }

    public static MetadataKey2 kotlinClassOf(Class type) {
        return new MetadataKey2(type);
    }
}
