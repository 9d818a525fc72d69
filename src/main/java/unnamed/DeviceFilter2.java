/*
 * A small function object whose role is chosen by kind. Kind 7 gives the sort key of a nearby
 * register in the peer status: its name, case-folded, then its deviceId.
 */
package unnamed;

import java.util.Locale;

public final class DeviceFilter2 implements CallbackFunction {
    public final byte kind;

    public DeviceFilter2(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 8 || kind == 9) {
            // StreamGraph's sort keys of a chain: kind 8 the rank of its first pinned feature set,
            // kind 9 the rank of its first conflicting format.
            int rank = Integer.MAX_VALUE;
            for (Object node : ((StreamChain) value).nodes) {
                int index = kind == 8 ? StreamGraph.pinnedModes.indexOf(((StreamNode) node).featureSet) : StreamGraph.conflictKeys.indexOf(new StreamFormat(((StreamNode) node).format));
                if (index >= 0 && index < rank) {
                    rank = index;
                }
            }
            return rank;
        }
        PosPeer peer = (PosPeer) value;
        return String.valueOf(peer.deviceName).toLowerCase(Locale.ROOT) + "\n" + peer.deviceId;
    }
}
