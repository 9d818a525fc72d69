/*
 * An abstract message base that adds a protected extensionSet field for subclasses.
 */
package unnamed;

public abstract class AbstractExtendableMessage extends AbstractMessage implements MessageLite {
    protected ExtensionRegistry extensionSet = ExtensionRegistry.EMPTY;
}
