/*
 * An observable value computed on every read from an optional mutable source. Nothing is cached,
 * so each getValue call runs the mapper again.
 */
package unnamed;

/**
 * Reports the value of {@code source} passed through {@code mapper}, or {@code defaultValue}
 * while no source is set.
 */
public final class MappedValueSource extends MediatorLiveData {

    public final Object defaultValue;
    public final CallbackFunction mapper;
    public MutableSource source;

    public MappedValueSource(Object defaultValue, CallbackFunction mapper) {
        this.defaultValue = defaultValue;
        this.mapper = mapper;
    }

    @Override
    public final Object getValue() {
        // The source is read once into a local, so a concurrent reset to null between the check
        // and the use cannot cause a NullPointerException.
        MutableSource s = source;
        if (s == null) {
            return defaultValue;
        } else {
            return mapper.invoke(s.getValue());
        }
    }
}
