/*
 * A node in a job's list of completion handlers and child links; job is the job whose list holds
 * it, next the node after it.
 */
package unnamed;

public abstract class LinkNode {
    public volatile LinkNode next;
    public AbstractNode job;
}
