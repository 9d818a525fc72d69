package unnamed;

/** The facade parent of the sequence helpers (Kotlin's multi-file class part); holds nothing. */
public abstract class SequenceBase {
}
