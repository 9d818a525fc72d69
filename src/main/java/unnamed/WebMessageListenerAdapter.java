/*
 * Hands a web message listener across the support-library boundary: the WebView provider calls
 * this InvocationHandler, and each call is made on the listener's method of the same name and
 * parameter types (androidx.webkit's BoundaryInterfaceReflectionUtil.createInvocationHandlerFor).
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebMessageListenerAdapter implements InvocationHandler {
    public final Object delegate;

    public WebMessageListenerAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
        } catch (InvocationTargetException error) {
            throw error.getTargetException();
        }
    }
}
