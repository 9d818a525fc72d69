/*
 * Value type that pairs a history list with a current index; the list is always the shared empty
 * list and the index is always -1. The constructor requires the index to lie within the list's
 * bounds, or to be -1 when the list is empty, and throws IllegalArgumentException otherwise. With
 * these fixed values it returns at the first check. equals, hashCode and toString all use both
 * fields.
 */
package unnamed;

import java.util.List;

public final class NavigationEventHistory {
    public final List mergedHistory = NoItems.INSTANCE;
    public final int currentIndex;

    public NavigationEventHistory() {
        int i = -1;
        this.currentIndex = i;
        if (this.mergedHistory.isEmpty()) {
            return;
        }
        if (!this.mergedHistory.isEmpty()) {
            this.mergedHistory.size();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Invalid 'NavigationEventHistory' state: ");
        sb.append(" 'currentIndex' must be within the bounds of 'mergedHistory' (or -1 if empty). Received: ");
        sb.append("currentIndex = '");
        sb.append(i);
        sb.append("', bounds = '");
        // Bounds are reported as the range 0 to size minus 1, so a list of three would show 0 to
        // 2.
        sb.append(new NumberProgression(0, this.mergedHistory.size() - 1, 1));
        sb.append("'.");
        String message = sb.toString();
        throw new IllegalArgumentException(message.toString());
    }

    public final boolean equals(Object obj) {
        {
            if (this == obj) return true;
            if (obj == null) return false;
            Class<?> type2 = obj.getClass();
            if (NavigationEventHistory.class != type2) return false;
            NavigationEventHistory that = (NavigationEventHistory) obj;
            if (this.currentIndex != that.currentIndex) return false;
            if (!Objects2.areEqual(this.mergedHistory, that.mergedHistory)) return false;
            return true;
        }
    }

    public final int hashCode() {
        // With index -1 the hash is -31 plus the list's hash.
        int i = this.currentIndex * 31;
        return i + this.mergedHistory.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NavigationEventHistory(currentIndex=");
        sb.append(this.currentIndex);
        sb.append(", mergedHistory=");
        sb.append(this.mergedHistory);
        sb.append(')');
        return sb.toString();
    }
}
