/*
 * A marker interface extending Component with no members of its own.
 */
package unnamed;

public interface SharedComponent extends Component {
}
