/*
 * Sends built-in printer jobs one at a time: the readiness check runs first, then the bytes go to
 * the service and the queue waits for the service's answer before the next job starts.
 */
package unnamed;

public final class SendQueue {
    public final Object lock = new Object();

    public final void send(byte[] data, Task readinessCheck, DeliveryCallback callback)
            throws DeliveryException, InterruptedException {
        synchronized (lock) {
            readinessCheck.invoke();
            callback.deliver(data);
        }
    }
}
