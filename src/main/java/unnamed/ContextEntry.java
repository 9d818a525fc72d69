package unnamed;

/** One element of a coroutine context, found there by its key (CoroutineContext.Element). */
public interface ContextEntry {
}
