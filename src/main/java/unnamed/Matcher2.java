/*
 * Predicate over a Query, with a shared ComponentHolder constant for implementers.
 */
package unnamed;

public interface Matcher2 {
    ComponentHolder codec = new ComponentHolder((byte) 6);

    boolean matches(Query query);
}
