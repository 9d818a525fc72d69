/*
 * What an API call asks for: the call itself (action), the features it needs and whether missing
 * ones resolve themselves.
 */
package unnamed;

public final class WriteRequest {
    public final Object action;
    public final ApiFeature[] features;
    public final boolean autoResolve;

    public WriteRequest(Object action, ApiFeature[] features, boolean autoResolve) {
        this.action = action;
        this.features = features;
        this.autoResolve = autoResolve;
    }
}
