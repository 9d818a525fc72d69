/*
 * The category a discovered device is put in: id, label shown to the cashier and how sure the
 * classification is.
 */
package unnamed;

public final class DeviceCategory {
    public final String id;
    public final String label;
    public final String confidence;

    public DeviceCategory(String id, String label, String confidence) {
        this.id = id;
        this.label = label;
        this.confidence = confidence;
    }
}
