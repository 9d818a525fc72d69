/*
 * Plain mutable holder for a start time, index, count and value tied to its owner.
 */
package unnamed;

public final class ScanState {
    public final EmptyMaps owner;
    public long startTime;
    public int index;
    public int count;
    public Object value;

    public ScanState(EmptyMaps owner) {
        super();
        this.owner = owner;
    }
}
