/*
 * The scope a ReportDispatcher runs its work in.
 */
package unnamed;

public interface Scope {
}
