/*
 * A repeated field of a generated message.
 */
package unnamed;

import java.util.List;

public interface ProtoList extends List {
}
