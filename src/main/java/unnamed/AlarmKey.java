/*
 * Pairs a Context with a string key as a value object. Two instances are equal when their contexts
 * and their keys are equal, and hashCode combines the same two fields, so instances work as map or
 * set keys.
 */
package unnamed;

import android.content.Context;

public final class AlarmKey {
    public final Context context;
    public final String key;

    public AlarmKey(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        AlarmKey that;
        return (this == other) || ((other instanceof AlarmKey)
                && this.context.equals((that = (AlarmKey) other).context)
                && this.key.equals(that.key));
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null, since equals and hashCode call methods on them; the result
        // is 31 × the context hash + the key hash.
        return 31 * this.context.hashCode() + this.key.hashCode();
    }

    @Override
    public String toString() {
        return "Alarm(context=" + this.context + ", key=" + this.key + ')';
    }
}
