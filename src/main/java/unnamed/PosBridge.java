/*
 * JavaScript bridge for a WebView. request receives messages from the page, admits them under a
 * count and size limit, checks the shared token and hands the work to the activity's UI thread.
 * sendReply pushes a JSON reply back into the page. Both directions require the token, and replies
 * also require the WebView to still show an allowed page on the configured origin.
 */
package unnamed;

import android.util.JsonReader;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenretix.bridge.MainActivity;

import java.io.StringReader;
import java.net.URI;

import org.json.JSONObject;

public final class PosBridge {

    public final MainActivity activity;
    public final WebView webView;
    public final String origin;
    public final PosBridge2 guard;
    /**
     * volatile, so a token set on one thread is seen by the JavaScript bridge thread without
     * locking.
     */
    public volatile String token;
    /**
     * first counts the requests currently holding a permit and second sums their message lengths;
     * both change only while synchronized on this object.
     */
    public final IntPair rateLimiter;

    public PosBridge(MainActivity activity, WebView webView, String origin, PosBridge2 guard) {
        webView.getClass();
        origin.getClass();
        this.activity = activity;
        this.webView = webView;
        this.origin = origin;
        this.guard = guard;
        token = "";
        rateLimiter = new IntPair();
    }

    public final void sendReply(String requestId, String requestToken, String replyJson) {
        // replyJson is concatenated into the script unchanged, so it must already be a valid
        // JavaScript expression such as a JSON object literal.
        if (!StringUtils.isBlank(requestId) && !StringUtils.isBlank(token) && token.equals(requestToken)
                && isAllowedPage()) {
            webView.evaluateJavascript(
                    "window.TaroPosCompatibilityReply&&window.TaroPosCompatibilityReply(" + replyJson + ");",
                    null);
        }
    }

    public final boolean isAllowedPage() {
        Object result;
        try {
            String url = webView.getUrl();
            URI uri = new URI(url == null ? "" : url);
            result = (uri.getScheme() + "://" + uri.getAuthority()).equals(origin)
                    && ArrayOpsKt.toSet(new String[]{"/login", "/app", "/pos", "/app.html", "/index.html"})
                            .contains(uri.getPath());
        } catch (Throwable e) {
            // A malformed URL makes the URI constructor throw, and the failure becomes false
            // below.
            result = new FailureResult(e);
        }
        return (Boolean) (result instanceof FailureResult ? Boolean.FALSE : result);
    }

    @JavascriptInterface
    public final void request(String message) {
        message.getClass();
        if (message.length() > 16777216) {
            return;
        }

        final IntPair limiter = this.rateLimiter;
        final int length = message.length();

        // Takes a slot for this request; stays null once the count or size limit is reached.
        ErrorCallback permit;
        synchronized (limiter) {
            permit = null;
            if (length >= 0) {
                int count = limiter.first;
                if (count < 16) {
                    int total = limiter.second;
                    // Comparing against the remaining budget, instead of adding total and length,
                    // keeps the sum from overflowing. Example: with a total of 16000000, 777216
                    // characters remain, so a 700000-character message is admitted and an
                    // 800000-character one is refused.
                    if (length <= 16777216 - total) {
                        count++;
                        limiter.first = count;
                        limiter.second = total + length;
                        permit = new ErrorCallback(0);
                        permit.rateLimiter = limiter;
                        permit.charCount = length;
                    }
                }
            }
        }

        if (permit != null) {
            JSONObject object;
            try {
                object = new JSONObject(message);
            } catch (Throwable e) {
                // Invalid JSON hands its slot back at once, so it does not count toward the limit.
                permit.release();
                return;
            }

            String requestToken = object.optString("token");
            String requestId = object.optString("id");
            if (!StringUtils.isBlank(this.token) && Objects2.areEqual(requestToken, this.token)) {
                // The permit travels with the task and is not released on this path.
                activity.runOnUiThread(new BridgeTask2(this, requestToken, permit, object, requestId, (byte) 3));
                return;
            }

            // A wrong or unset token also hands the slot back.
            permit.release();
            return;
        }

        // Over the limit: read only the id and token and hand them to BridgeTask.
        Object parsed;
        try {
            String id = "";
            String idToken = "";
            // A streaming parse avoids building a whole JSONObject for an over-limit message; id
            // and token are each cut to 180 characters.
            JsonReader reader = new JsonReader(new StringReader(message));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (Objects2.areEqual(name, "id")) {
                        String value = reader.nextString();
                        id = StringUtils.truncate(180, value);
                        continue;
                    }
                    if (Objects2.areEqual(name, "token")) {
                        String value = reader.nextString();
                        idToken = StringUtils.truncate(180, value);
                        continue;
                    }
                    // skipValue steps over every other field, including nested objects and arrays,
                    // so only id and token are read.
                    reader.skipValue();
                }
                reader.endObject();
            } catch (Throwable e) {
                // Closes the reader and rethrows; the outer catch turns the error into a failure
                // result, so nothing is dispatched.
                Closeables.closeAfterError(reader, e);
                throw e;
            }
            reader.close();
            parsed = new ConnectionTask(id, idToken);
        } catch (Throwable e) {
            parsed = new FailureResult(e);
        }

        // On this path the BridgeTask with mode 10 gets only the id and token, and no token
        // comparison is made here.
        ConnectionTask task = (ConnectionTask) (!(parsed instanceof FailureResult) ? parsed : null);
        if (task != null) {
            activity.runOnUiThread(new BridgeTask(this, task, (byte) 10));
        }
    }
}
