/*
 * Permission checker whose check always returns 0 and whose default value is its fixed rank, with
 * ZERO as a shared rank-0 instance.
 */
package unnamed;

import android.content.Context;

public final class RankedPermission implements PermissionChecker {
    public static final RankedPermission ZERO = new RankedPermission(0);
    public final int rank;

    public RankedPermission(int rank, RankSource source) {
        super();

        this.rank = rank;
    }

    @Override
    public int checkPermission(Context context, String str, boolean b) {
        return 0;
    }

    @Override
    public int getDefaultValue(Context context, String str) {
        return this.rank;
    }

    public RankedPermission(int rank) {
        this.rank = rank;
    }
}
