/*
 * Loading this class is all that reading INIT does.
 */
package unnamed;

public abstract class EmptyChecks {
    public static final int INIT = 0;
}
