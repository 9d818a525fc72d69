/* A notification style (androidx.core NotificationCompat styles); kind 24 is big text, bigText its text. */
package unnamed;

public final class NotificationStyle {
    public final byte kind;
    public CharSequence bigText;

    public NotificationStyle(byte kind) {
        this.kind = kind;
    }
}
