/*
 * The parcelable request of a getService call to the play-services broker.
 */
package unnamed;

public abstract class BrokerRequest extends ParcelableBase {
}
