/*
 * The schema table a message schema is built from.
 */
package unnamed;

public interface MessageInfo {
}
