/*
 * Pair-like holder (lib): second holds the observed source of a LiveData-backed observable; as
 * appcompat's TintTypedArray, first is the TypedArray that getFont reads.
 */
package unnamed;

public class ValueHolder {
    public Object first;
    public Object second;

    /** The font resource at index, or null when the attribute names none. */
    public android.graphics.Typeface getFont(int index, int style, FontCallback callback) {
        android.content.res.TypedArray array = (android.content.res.TypedArray) first;
        int resourceId = array.getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        return array.getResources().getFont(resourceId);
    }
}
