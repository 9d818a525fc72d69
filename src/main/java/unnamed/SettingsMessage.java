/*
 * Message type with title and subtitle strings, a registered default instance and a memoized
 * initialization byte that dispatch both reads and writes.
 */
package unnamed;

public final class SettingsMessage extends AbstractMessage implements MessageLite {
    private String title;
    private String subtitle;
    private static final SettingsMessage DEFAULT_INSTANCE;
    private int bitField;
    private byte memoizedIsInitialized;

    static {
        final SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;

        AbstractMessage.registerDefaultInstance(SettingsMessage.class, settingsMessage);
    }

    public SettingsMessage() {
        // The memoized flag starts at 2, before dispatch ever stores 0 or 1.
        this.memoizedIsInitialized = 2;
        this.title = "";
        this.subtitle = "";
    }

    // Answers the message runtime's numbered operations.
    @Override
    public final Object dispatch(final int op, final AbstractMessage abstractMessage) {
        // Op 1 returns the memoized byte, op 3 a ProtoRaw over the default instance, op 4 a new
        // instance, op 5 a ProtoDefault and op 6 the default instance.
        switch (op - 1) {
            case 0: {
                byte b = this.memoizedIsInitialized;
                return b;
            }

            case 2: {
                Object[] info = new Object[] { "", "", "" };
                final SettingsMessage defaultInstance = SettingsMessage.DEFAULT_INSTANCE;
                return new ProtoRaw(defaultInstance, "", info);
            }

            case 3: {
                return new SettingsMessage();
            }

            case 4: {
                return new ProtoDefault(SettingsMessage.DEFAULT_INSTANCE, (byte) 5);
            }

            case 5: {
                return SettingsMessage.DEFAULT_INSTANCE;
            }

            default: {
                // Any other op, such as 2, stores 1 when a message argument is given and 0 when it
                // is null, then returns null.
                this.memoizedIsInitialized = (byte) ((abstractMessage == null) ? 0 : 1);

                return null;
            }
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public static SettingsMessage getDefaultInstance() {
        return SettingsMessage.DEFAULT_INSTANCE;
    }
}
