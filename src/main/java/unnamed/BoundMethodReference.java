/*
 * A one-argument method reference bound to its receiver; kind 4 is LocalLanKeyManager::generateKey
 * with a LanKeyProfile. Checked exceptions leave invoke unwrapped.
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
            ((LocalLanKeyManager) receiver).generateKey((LanKeyProfile) argument);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
