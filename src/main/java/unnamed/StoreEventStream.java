/*
 * Keeps a server-sent event stream of order events open for one store, and stops once the
 * service's generation counter moves past the value it was built with. Each attempt sends a GET
 * with store_id and, after the first dispatched id, last_event_id. It stores the connection in the
 * service's activeConnection, calls fetchQrApprovals, and then parses lines into events that go to
 * postNotification. The seen-key set and the last id last across reconnects. A 401 or 403 ends the
 * loop; any other failure retries after a backoff wait on the service's lock.
 */
package unnamed;

import android.os.SystemClock;

import com.zenretix.bridge.OrderStreamService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashSet;

import org.json.JSONObject;

public final class StoreEventStream implements Runnable {
    public final OrderStreamService orderStream;
    /**
     * The loops run only while the service's generation still equals this value, so advancing that
     * counter ends this stream.
     */
    public final int generation;
    public final String baseUrl;
    public final long storeId;
    public final String cookie;
    public final boolean notify;

    public StoreEventStream(OrderStreamService orderStream, int generation, String baseUrl, long storeId, String cookie, boolean notify) {
        this.orderStream = orderStream;
        this.generation = generation;
        this.baseUrl = baseUrl;
        this.storeId = storeId;
        this.cookie = cookie;
        this.notify = notify;
    }

    @Override
    public final void run() {
        OrderStreamService orderStreamService = this.orderStream;
        int connectionGeneration = this.generation;
        String baseUrl = this.baseUrl;
        long storeId = this.storeId;
        String cookie = this.cookie;
        boolean notify = this.notify;
        // Keeps delivered keys across reconnects, so an event replayed after a resume is not
        // posted twice. It is also handed to fetchQrApprovals, so both paths share one set.
        LinkedHashSet<String> seenEventKeys = new LinkedHashSet<>();
        // Holds the id of the last dispatched event that had one, and is sent back when
        // reconnecting.
        String lastEventId = "";
        // Backoff goes 1000, 2000, 4000, 8000, then stays at 10000 ms, and resets whenever the
        // server answers 2xx.
        long backoffMs = 1000L;
        while (orderStreamService.generation.get() == connectionGeneration) {
            boolean unauthorized = false;
            try {
                StringBuilder query = new StringBuilder();
                query.append("store_id=").append(storeId);
                if (!StringUtils.isBlank(lastEventId)) {
                    query.append("&last_event_id=")
                        .append(URLEncoder.encode(lastEventId, Charsets.UTF_8.name()));
                }
                URL url = new URL(baseUrl + "/api/order-events?" + query.toString());
                URLConnection urlConnection = url.openConnection();
                HttpURLConnection connection = (HttpURLConnection) urlConnection;
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Accept", "text/event-stream");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Cookie", cookie);
                // This is stored before getResponseCode blocks, and the code after the try
                // disconnects whatever is stored here once each attempt ends.
                orderStreamService.activeConnection = connection;
                int responseCode = connection.getResponseCode();
                // Leaves the try without throwing, so the code after it disconnects and then
                // breaks without waiting or retrying.
                if (responseCode == 401 || responseCode == 403) {
                    unauthorized = true;
                } else {
                    // Any other non-2xx code throws into the catch below, which leads to a retry.
                    if (200 > responseCode || responseCode >= 300) {
                        throw new IllegalStateException("Order stream returned HTTP " + responseCode);
                    }
                    // Offset is the server Date header (or the local wall clock if absent) minus
                    // elapsedRealtime. For example, Date 1,000,000 and elapsed 200 give 999,800,
                    // and a dispatch at elapsed 5,200 is stamped 1,005,000, unaffected by device
                    // clock changes.
                    long serverClockOffsetMs =
                        connection.getHeaderFieldDate("Date", System.currentTimeMillis()) -
                            SystemClock.elapsedRealtime();
                    backoffMs = 1000L;
                    orderStreamService.fetchQrApprovals(connectionGeneration, baseUrl, storeId, cookie, seenEventKeys, notify);
                    BufferedReader reader =
                        new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), Charsets.UTF_8));
                    try {
                        // Server-sent events: fields accumulate until a blank line dispatches the event
                        StringBuilder currentData = new StringBuilder();
                        String eventName = "message";
                        String eventId = "";
                        // Rechecked per line; a silent stream hits the 30 s read timeout, throws,
                        // and reconnects.
                        while (orderStreamService.generation.get() == connectionGeneration) {
                            String line = reader.readLine();
                            // A server close ends this attempt normally, and it still waits for
                            // the backoff before reconnecting.
                            if (line == null) {
                                break;
                            }
                            if (StringUtils.startsWith(line, "event:", false)) {
                                eventName = StringUtils.trim(StringUtils.substringAfter(line, ':')).toString();
                            } else if (StringUtils.startsWith(line, "id:", false)) {
                                eventId = StringUtils.trim(StringUtils.substringAfter(line, ':')).toString();
                            } else if (StringUtils.startsWith(line, "data:", false)) {
                                // Several data lines in one event are joined with newlines.
                                if (currentData.length() > 0) {
                                    currentData.append('\n');
                                }
                                {
                                    // Leading whitespace after the field name is dropped
                                    String value = "";
                                    String afterColon = StringUtils.substringAfter(line, ':');
                                    int length = afterColon.length();
                                    for (int i = 0; i < length; i++) {
                                        if (!Character.isWhitespace(afterColon.charAt(i))) {
                                            value = afterColon.subSequence(i, afterColon.length()).toString();
                                            break;
                                        }
                                    }
                                    currentData.append(value);
                                }
                            } else if (line.length() == 0) {
                                // The id is recorded even when the event itself is filtered out
                                // below.
                                if (!StringUtils.isBlank(eventId)) {
                                    lastEventId = eventId;
                                }
                                // Other event names, or events with no data, are dropped, but the
                                // fields are still reset.
                                if (ArrayOpsKt.toSet(new String[]{"order.created", "order.updated", "qr.requested"}).contains(eventName)
                                    && currentData.length() > 0) {
                                    // Malformed JSON throws, which abandons this connection and
                                    // reconnects.
                                    JSONObject event =
                                        new JSONObject(currentData.toString());
                                    // For qr.requested the key comes from the payload; other
                                    // events use their SSE id.
                                    String bridgeImageUrl = Objects2.areEqual(eventName, "qr.requested") ?
                                        OrderStreamService.buildQrRequestKey(event) : eventId;
                                    // For example, store 42 and id abc give 42:abc.
                                    String eventKey = storeId + ":" + bridgeImageUrl;
                                    // Only events for this store that have not been seen yet are delivered
                                    if (bridgeImageUrl != null &&
                                            event.optLong("store_id") == storeId &&
                                            seenEventKeys.add(eventKey)) {
                                        // Caps memory at 250 keys by removing one whenever the set
                                        // grows past that.
                                        if (seenEventKeys.size() > 250) {
                                            seenEventKeys.remove(CollectionUtils.first(seenEventKeys));
                                        }
                                        // The time passed in is the estimated current server time.
                                        orderStreamService.postNotification(
                                            event, eventName, bridgeImageUrl, notify, serverClockOffsetMs + SystemClock.elapsedRealtime());
                                    }
                                }
                                // Reset after every dispatch so fields never leak into the next
                                // event.
                                currentData.setLength(0);
                                eventName = "message";
                                eventId = "";
                            }
                        }
                    } catch (Throwable th) {
                        Closeables.closeFinally(reader, th);
                        throw th;
                    }
                    reader.close();
                }
            } catch (Throwable th) {
                // A failed attempt is retried after the backoff below
            }
            // Runs after every attempt, whether it succeeded or failed.
            HttpURLConnection activeConnection = orderStreamService.activeConnection;
            if (activeConnection != null) {
                activeConnection.disconnect();
            }
            orderStreamService.activeConnection = null;
            if (unauthorized) {
                break;
            }
            // A superseded stream exits here, and the final check skips stopSelf.
            if (orderStreamService.generation.get() != connectionGeneration) {
                break;
            }
            try {
                Object obj = orderStreamService.lock;
                synchronized (obj) {
                    // The check under the lock skips waiting if the generation changed just
                    // before. A notify on this lock cuts the wait short.
                    if (orderStreamService.generation.get() == connectionGeneration) {
                        obj.wait(backoffMs);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the stream, and the service stops only if the generation is
                // still current.
                break;
            }
            backoffMs = Math.min(10000L, backoffMs * 2L);
        }
        // Only a stream that ended itself (unauthorized or interrupted) while still current stops
        // the service.
        if (orderStreamService.generation.get() == connectionGeneration) {
            orderStreamService.stopSelf();
        }
    }
}
