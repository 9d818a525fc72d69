/*
 * A cold flow of values (Flow): collect passes it into the collector.
 */
package unnamed;

public interface Flow {
    Object collect(FlowCollector collector, Continuation continuation);
}
