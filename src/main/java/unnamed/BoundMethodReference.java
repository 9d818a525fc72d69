/*
 * A one-argument method reference bound to its receiver; kind 4 is LocalLanKeyManager::generateKey
 * with a LanKeyProfile; other kinds (e.g. JSONObject::isNull, ScannerMonitor::isExternalKeyboard)
 * call the named public method of the owner class on receiver. Checked exceptions leave invoke
 * unwrapped.
 */
package unnamed;

public final class BoundMethodReference extends ReflectiveBase implements CallbackFunction {
    public final byte kind;

    public BoundMethodReference(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, byte kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        try {
            if (kind != 4) {
                for (java.lang.reflect.Method method : ownerClass.getMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == arity
                            && method.getParameterTypes()[0].isInstance(argument)) {
                        return method.invoke(receiver, argument);
                    }
                }
                throw new NoSuchMethodException(signature);
            }
            ((LocalLanKeyManager) receiver).generateKey((LanKeyProfile) argument);
            return Unit.INSTANCE;
        } catch (java.lang.reflect.InvocationTargetException thrown) {
            throw sneakyThrow(thrown.getCause());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
