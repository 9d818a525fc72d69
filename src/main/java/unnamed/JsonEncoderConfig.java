/*
 * The encoders a JsonValueWriter uses (lib, firebase-encoders JsonDataEncoderBuilder).
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class JsonEncoderConfig {
    public final Map objectEncoders = new HashMap();
    public final Map valueEncoders = new HashMap();
    public ThrowingBiConsumer fallbackEncoder;
    public boolean ignoreNullValues;
}
