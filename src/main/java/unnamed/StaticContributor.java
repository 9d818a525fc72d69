/*
 * The fixed contribution every composite of MultiRoleWrapper holds (lib).
 */
package unnamed;

public final class StaticContributor implements Contributor {
}
