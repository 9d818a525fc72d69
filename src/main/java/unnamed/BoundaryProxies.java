/*
 * Turns an object that crossed the WebView support-library boundary (an InvocationHandler) into a
 * proxy of the boundary interface asked for, as androidx.webkit's BoundaryInterfaceReflectionUtil
 * does.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class BoundaryProxies {
    private BoundaryProxies() {
    }

    public static Object castTo(Class<?> boundaryInterface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return Proxy.newProxyInstance(BoundaryProxies.class.getClassLoader(), new Class<?>[]{boundaryInterface}, handler);
    }
}
