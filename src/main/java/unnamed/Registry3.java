/*
 * Registers a ThrowingBiConsumer for a class and returns a Registry3, so calls can chain.
 */
package unnamed;

public interface Registry3 {
    Registry3 register(Class cls, ThrowingBiConsumer throwingBiConsumer);
}
