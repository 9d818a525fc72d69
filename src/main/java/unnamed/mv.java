/*
 * A cold flow of values (Flow): l collects it into the collector.
 */
package unnamed;

public interface mv {
    Object l(nv collector, Continuation continuation);
}
