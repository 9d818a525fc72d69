/*
 * The SDK version of the model a usage event reports on.
 */
package unnamed;

public final class ModelInfo {
    public String sdkVersion;
}
