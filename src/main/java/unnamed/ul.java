/* A notification style (androidx.core NotificationCompat styles); kind 24 is big text, T its text. */
package unnamed;

public final class ul {
    public final byte kind;
    public CharSequence T;

    public ul(byte kind) {
        this.kind = kind;
    }
}
