/*
 * Hands a value to its consumer when run (posted to the consumer's thread).
 */
package unnamed;

public final class PostedResult implements Runnable {
    public final ValueConsumer consumer;
    public final Object value;
    public final byte kind;

    public PostedResult(ValueConsumer consumer, Object value, byte kind) {
        this.consumer = consumer;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        consumer.accept(value);
    }
}
