/*
 * Holder of the sink that a merged adapter set is handed to (lib, camera/lifecycle).
 */
package unnamed;

public class MergeTarget {
    public Object sink;
}
