/*
 * A bound reference to a one-argument method (kotlin FunctionReference), e.g. JSONObject::isNull:
 * invoke calls the named method of owner on receiver.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodReference implements CallbackFunction {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final byte kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        try {
            for (Method method : owner.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == arity
                        && method.getParameterTypes()[0].isInstance(argument)) {
                    return method.invoke(receiver, argument);
                }
            }
            throw new NoSuchMethodException(signature);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
