/*
 * Writes values as JSON with the registered encoders (lib, firebase-encoders
 * JsonValueObjectEncoderContext): add looks the encoder up by the value's class, then the fallback.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * The encoder gets this writer as its second argument, so it can write nested values back through
 * add.
 */
public final class JsonValueWriter {
    public final JsonWriter jsonWriter;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ThrowingBiConsumer fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonValueWriter(Writer writer, Map objectEncoders, Map valueEncoders, ThrowingBiConsumer fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonValueWriter add(Object value) throws IOException {
        // A null value is written as JSON null without looking up any encoder.
        if (value == null) {
            jsonWriter.nullValue();
            return this;
        }
        // The lookup is by exact runtime class, so a subclass with no entry of its own goes to the
        // fallback, not to its parent's encoder.
        ThrowingBiConsumer encoder = (ThrowingBiConsumer) objectEncoders.get(value.getClass());
        if (encoder == null) {
            encoder = fallbackEncoder;
        }
        if (encoder == null) {
            throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
        // Each non-null value is wrapped in an object, so the encoder writes only the members; an
        // encoder that writes nothing yields {}.
        jsonWriter.beginObject();
        encoder.accept(value, this);
        jsonWriter.endObject();
        return this;
    }

    /**
     * Only flushes, so the Writer passed to the constructor stays open for the caller.
     */
    public void close() throws IOException {
        jsonWriter.flush();
    }
}
