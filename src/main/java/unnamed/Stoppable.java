/*
 * Something that can be stopped (a camera output, lib): currentOutput is the output it serves now,
 * so a stop meant for an older output can be told apart.
 */
package unnamed;

public abstract class Stoppable {
    public volatile Object currentOutput;

    public abstract void stop();
}
