/*
 * A future built from several futures (lib, CameraX ListFuture): completer resolves it.
 */
package unnamed;

public class CombinedFuture {
    public Listeners completer;
}
