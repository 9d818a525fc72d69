package unnamed;

/** The facade parent of the array helpers (Kotlin's multi-file class part); holds nothing. */
public abstract class AbstractArrayOps {
}
