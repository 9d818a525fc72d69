/*
 * Receives the values of a flow (FlowCollector).
 */
package unnamed;

public interface FlowCollector {
    Object emit(Object value, Continuation continuation);
}
