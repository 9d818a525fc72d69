/*
 * Base of the states a channel result can be in.
 */
package unnamed;

public abstract class ChannelState {
}
