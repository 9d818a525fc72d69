/*
 * Receives the values of a flow (FlowCollector).
 */
package unnamed;

public interface nv {
    Object emit(Object value, Continuation continuation);
}
