/*
 * Where a transport event goes: the name of its backend.
 */
package unnamed;

public final class EventTarget {
    public final String backendName;

    public EventTarget(String backendName) {
        this.backendName = backendName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventTarget && Objects2.areEqual(backendName, ((EventTarget) other).backendName);
    }

    @Override
    public int hashCode() {
        return backendName == null ? 0 : backendName.hashCode();
    }
}
