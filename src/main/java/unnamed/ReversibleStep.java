package unnamed;

/** One step that RollbackRunner applies, and reverts when a later step fails. */
public interface ReversibleStep {
    void apply();

    void revert();
}
