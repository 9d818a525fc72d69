/*
 * Mutable pair of endpoints, one for the camera surface and one for media, both null until set.
 */
package unnamed;

// SurfacePair
public final class SurfacePair {
    public Endpoint cameraSurface;
    public Endpoint mediaSurface;
}
