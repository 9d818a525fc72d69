package unnamed;

/** A suspended computation's continuation: its context and the call that resumes it (Kotlin's Continuation). */
public interface Continuation {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
