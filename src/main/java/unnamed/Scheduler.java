/*
 * Runs numbered tasks handed to it (the task index picks the work).
 */
package unnamed;

public abstract class Scheduler {
    /** The API client the calls run against. */
    public Object data;

    public abstract void runTask(int index);
}
