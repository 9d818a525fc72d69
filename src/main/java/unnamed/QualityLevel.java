/*
 * A stream quality level in a camera surface combination.
 */
package unnamed;

public final class QualityLevel {
    public final String name;

    public QualityLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
