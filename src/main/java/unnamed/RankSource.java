/*
 * Where a RankedPermission's rank comes from.
 */
package unnamed;

public interface RankSource {
}
