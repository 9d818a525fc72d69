/*
 * Three kinds of component: camera, scope and thread.
 */
package unnamed;

public enum ComponentType {
    CAMERA,
    SCOPE,
    THREAD
}
