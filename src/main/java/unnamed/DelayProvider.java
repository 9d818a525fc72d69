/*
 * A dispatcher that can also run things after a delay (kotlinx Delay).
 */
package unnamed;

public interface DelayProvider {
}
