/*
 * Three-argument function object that stands for BufferedChannel's processResultSelectReceive. The
 * first argument must be a BufferedChannel, the second is ignored, and the third is the received value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class ProcessResultSelectReceiveFunction
    extends FunctionBase implements TriFunction {
  public static final ProcessResultSelectReceiveFunction INSTANCE =
      new ProcessResultSelectReceiveFunction(3, BufferedChannel.class, "processResultSelectReceive" , "processResultSelectReceive(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"  , 0);
  public ProcessResultSelectReceiveFunction(int arity, Class owner, String name, String signature, int flags) { super(arity, owner, name, signature, flags); }
  @Override
  public Object invoke(Object p1, Object p2, Object p3) {
    try {
      BufferedChannel p1cast = (BufferedChannel) p1;
      AtomicLongFieldUpdater updater = BufferedChannel.STATE_UPDATER;
      // A CHANNEL_CLOSED marker causes the slot's receiveException to be thrown; any other value,
      // null included, is returned as it was received.
      if (p3 == ChannelSymbols.CHANNEL_CLOSED) {
        throw p1cast.receiveException();
      }
      return p3;
    } catch (Throwable thrown) {
      // Checked exceptions coming from receiveException pass through unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
