/*
 * Caches, per observer class, whether it has annotated lifecycle methods and the methods found
 * (androidx ClassesInfoCache).
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ObserverInfoStore {
    public static final ObserverInfoStore INSTANCE = new ObserverInfoStore();
    public final HashMap hasLifecycleMethodsCache = new HashMap();
    public final HashMap callbackMethods = new HashMap();

    /** Records the annotated methods of the class and that it has some. */
    public final List createInfo(Class observerClass, Method[] declaredMethods) {
        List methods = new ArrayList();
        for (Method method : declaredMethods) {
            if (method.getAnnotation(LifecycleCallback.class) != null) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        this.callbackMethods.put(observerClass, methods);
        this.hasLifecycleMethodsCache.put(observerClass, Boolean.TRUE);
        return methods;
    }
}
