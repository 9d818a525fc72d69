/*
 * The default stream quality level.
 */
package unnamed;

public abstract class QualityDefaults {
    public static final QualityLevel DEFAULT = new QualityLevel("DEFAULT");
}
