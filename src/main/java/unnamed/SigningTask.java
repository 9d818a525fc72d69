/*
 * Function object with two behaviours chosen by kind. Kind 0 passes a value and call context to
 * the callback of the bound target. Other kinds sign a byte array with a named Signature algorithm
 * and private key.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

// SigningTask
public final class SigningTask extends BoundFunction implements TriFunction {
    // Selects which operation invoke() performs.
    public final byte kind;

    public SigningTask(int i, Object obj, Class cls, String str, String str2, int i2, byte kind) {
        super(i, obj, cls, str, str2, i2);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        try {
            switch (kind) {
                case 0:
                    // The Throwable argument is not used by this branch.
                    return invoke((Throwable) first, second, (ExecutionContext) third);
                default:
                    return invoke((String) first, (byte[]) second, (PrivateKey) third);
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as GeneralSecurityException pass out of invoke unchecked.
            throw sneakyThrow(thrown);
        }
    }

    private Object invoke(Throwable th, Object obj, ExecutionContext callContext) {
        // target must be a BufferedChannel, or the cast throws ClassCastException.
        CallbackFunction callbackFunction = ((BufferedChannel) this.target).callback;
        BufferedChannel.callUndeliveredElement(callbackFunction, obj, callContext);
        return Unit.INSTANCE;
    }

    // Signs the data in blocks of 4096 bytes.
    private byte[] invoke(String algorithm, byte[] data, PrivateKey privateKey) throws GeneralSecurityException {
        // Feeding 4096-byte slices gives the same signature as one update over the whole array;
        // 10000 bytes go in as 4096, 4096 and 1808. An empty array makes no update call, and
        // sign() then covers empty input.
        Signature instance = Signature.getInstance(algorithm);
        instance.initSign(privateKey);
        int length = data.length;
        int i = 0;
        while (i < length) {
            int min = Math.min(4096, data.length - i);
            instance.update(data, i, min);
            i += min;
        }
        byte[] sign = instance.sign();
        return sign;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
