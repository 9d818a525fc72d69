/*
 * Creates a component on first use, chosen by kind. Kind 1 creates the barcode recognizer of the
 * camera scan screen (the BarcodeScanning.getClient role).
 */
package unnamed;

public final class ComponentFactory implements Task {
    public final byte kind;

    public ComponentFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 1:
                return new CodeScanner();
            default:
                throw new IllegalStateException("ComponentFactory kind " + kind);
        }
    }
}
