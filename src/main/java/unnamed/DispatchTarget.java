package unnamed;

/** The receiver of a DispatchRunnable: one method per dispatch mode. */
public interface DispatchTarget {
    void dispatchPrimary(DispatchPayload argument);

    void dispatchSecondary(DispatchPayload argument);

    void dispatchDefault(DispatchPayload argument);
}
