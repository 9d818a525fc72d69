/*
 * The list behind a repeated field; EMPTY is the shared empty one.
 */
package unnamed;

import java.util.ArrayList;

public final class ProtoArrayList extends ArrayList implements ProtoList {
    public static final ProtoArrayList EMPTY = new ProtoArrayList();
}
