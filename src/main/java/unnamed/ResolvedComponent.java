/*
 * A shared component resolved once (lib, Firebase/ML Kit components).
 */
package unnamed;

public class ResolvedComponent {
}
