/*
 * Merge steps of the message schemas: p merges the unknown fields of other into message, o its
 * extensions.
 */
package unnamed;

/**
 * Merges other into message in two separate steps: unknown-field records are appended, and
 * extension entries, their count S and the overflow map are added to message's extension set.
 */
public final class SchemaUtil {
    public static void mergeUnknownFields(Object message, Object other) {
        AbstractMessage target = (AbstractMessage) message;
        UnknownFieldSetLite source = ((AbstractMessage) other).unknownFields;
        if (source.a == 0) {
            return;
        }
        // Swapped for a fresh set first, so the writes below never touch the shared default
        // instance.
        if (target.unknownFields == UnknownFieldSetLite.DEFAULT_INSTANCE) {
            target.unknownFields = UnknownFieldSetLite.newInstance();
        }
        for (int i = 0; i < source.a; i++) {
            target.unknownFields.c(source.b[i], source.c[i]);
        }
    }

    public static void mergeExtensions(Object message, Object other) {
        AbstractExtendableMessage target = (AbstractExtendableMessage) message;
        ExtensionRegistry source = ((AbstractExtendableMessage) other).extensionSet;
        if (source == null || source.f()) {
            return;
        }
        // When b is set the extension set is cloned first, so the additions go to a copy.
        if (target.extensionSet.b) {
            target.extensionSet = target.extensionSet.clone();
        }
        target.extensionSet.a.entries.addAll(source.a.entries);
        target.extensionSet.a.S += source.a.S;
        target.extensionSet.a.overflow.putAll(source.a.overflow);
    }
}
