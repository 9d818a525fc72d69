/*
 * Immutable holder for a single TargetSpec, set once at construction.
 */
package unnamed;

public final class TargetHolder {

    public final TargetSpec target;

    public TargetHolder(TargetSpec target) {
        super();
        this.target = target;
    }

}
