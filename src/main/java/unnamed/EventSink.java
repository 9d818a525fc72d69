package unnamed;

import org.json.JSONObject;

/** Receives the native events (scans, status, update progress) that are forwarded to the page. */
public interface EventSink {
    void emit(JSONObject event);
}
