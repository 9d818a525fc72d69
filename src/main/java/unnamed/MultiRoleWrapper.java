/*
 * A single class that plays many unrelated roles, chosen by the kind byte fixed at construction,
 * with delegate holding the object each role forwards to. The future callbacks onSuccess and
 * onFailure branch on kind: they submit an end-of-stream encoder buffer, pass a result into a
 * completer, close a source, or run a pending action. sendRequest posts a gzip-compressed JSON log
 * batch over HTTP and turns the outcome into a BackendResponse. onPostMessage turns WebView
 * messages into bridge calls once the sender origin matches. Other methods wrap a WebView provider
 * factory, write protobuf fields and report service-binding results. Each method casts delegate to
 * its own type, so a wrapper must only be used through the role its kind was built for, or a
 * ClassCastException follows.
 */
package unnamed;

import android.media.MediaCodec;
import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationHandler;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiRoleWrapper
        implements
        WebViewFactoryBridge,
        FutureResultCallback,
        InstanceProvider,
        CompleterResolver,
        ConnectionReportCallbacks,
        WebMessageListenerBoundaryInterface {

    /**
     * Chooses which branch of onFailure, onSuccess and get runs; every constructor sets it once.
     */
    public final byte kind;
    /**
     * Its real type depends on kind and on the method called; it is not final so setDelegateOnce
     * can fill it after construction.
     */
    public Object delegate;

    private final void ignoreError(Throwable error) {}

    /**
     * Installs the factory only while delegate is still null; a second call throws
     * IllegalStateException, so wiring can set the provider late but never replace it. Kind 7 in
     * get() needs this to have run first.
     */
    public static final void setDelegateOnce(MultiRoleWrapper self, InstanceProvider v) {
        if ((InstanceProvider) self.delegate != null) {
            throw new IllegalStateException();
        }
        self.delegate = v;
    }

    @Override
    public final void onFailure(Throwable error) {
        // Any Throwable from the delegate calls is rethrown unchanged through sneakyThrow, without
        // wrapping, so checked exceptions pass through this unchecked override.
        try {
            switch (kind) {
                case 8:
                    ((EncoderImpl) delegate).handleEncodeError(0, "Unable to acquire InputBuffer.", error);
                    break;
                case 9:
                    ((Listeners) delegate).setException(error);
                    break;
                case 10:
                    ((FrameInfoSource) delegate).close();
                    break;
                // Kind 19 ignores failures; only onSuccess runs its action.
                case 19:
                    break;
                // All other kinds log the configuration failure and notify a FailureHandler, which
                // gets no arguments.
                default:
                    Logger2.error("VideoEncoderSession", "VideoEncoder configuration failed.", error);
                    ((FailureHandler) delegate).handle();
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 8:
                EncoderInputBuffer resolved = (EncoderInputBuffer) result;
                EncoderImpl encoder = (EncoderImpl) delegate;
                // The timestamp comes from the encoder's uptime clock; when the buffer's owning
                // encoder does not use uptime, adjustTimestamp converts it to that encoder's time
                // base.
                long ts = encoder.timeProvider.uptimeUs();
                EncoderImpl info = resolved.owner;
                if (!info.usesUptime) {
                    ts = info.adjustTimestamp(ts);
                }
                // terminated is checked before each step and finally flipped with getAndSet, so
                // only one caller can queue the buffer and its completer is resolved at most once.
                if (!resolved.terminated.get()) {
                    // A negative timestamp after adjustment fails checkArgument before anything is
                    // queued.
                    Checks.checkArgument(ts >= 0L);
                    resolved.presentationTimeUs = ts;
                    if (!resolved.terminated.get()) {
                        // endOfStream is forced to true, so the queued flag below is always
                        // BUFFER_FLAG_END_OF_STREAM: this path submits the end-of-stream marker
                        // buffer.
                        resolved.endOfStream = true;
                        Listeners cb = resolved.terminationCompleter;
                        Buffer buffer = resolved.byteBuffer;
                        if (!resolved.terminated.getAndSet(true)) {
                            try {
                                // The buffer's position is passed as the offset and its limit as
                                // the size; for position 0 and limit 0 an empty end-of-stream
                                // buffer is queued.
                                resolved.codec.queueInputBuffer(
                                        resolved.bufferIndex,
                                        buffer.position(),
                                        buffer.limit(),
                                        resolved.presentationTimeUs,
                                        resolved.endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                                cb.set(null);
                            } catch (IllegalStateException e) {
                                // A codec IllegalStateException goes into the termination
                                // completer rather than up to the caller.
                                cb.setException(e);
                            }
                        }
                        // The termination future is wrapped as non-cancellable, and once it
                        // completes a cleanup task running RoleAction kind 8 is run on the
                        // encoder's executor.
                        CaptureOptions options = OutputConfigs.nonCancellable(resolved.terminationFuture);
                        RoleAction onComplete = new RoleAction(this, (byte) 8);
                        EncoderExecutor host = encoder.encoderExecutor;
                        options.addListener(new CleanupTask(options, onComplete, (byte) 0), host);
                    } else {
                        // Reached when another caller terminated the buffer between the first
                        // check and this one.
                        ErrorReporter.failCheck("The buffer is submitted or canceled.");
                    }
                } else {
                    ErrorReporter.failCheck("The buffer is submitted or canceled.");
                }
                break;
            case 9:
                // The result is passed into the completer; if set throws, the same completer gets
                // the error instead, so it is always resolved.
                Listeners target = (Listeners) delegate;
                try {
                    target.set(result);
                    return;
                } catch (Throwable error) {
                    target.setException(error);
                    return;
                }
            case 10:
                return;
            case 19:
                ((PendingAction) delegate).run();
                break;
            default:
                EncoderImpl info2 = (EncoderImpl) result;
                break;
        }
    }

    @Override
    public Object attachCompleter(Listeners completer) {
        // The completer is kept on the combined future so it can be resolved later; attaching a
        // second one fails checkState. The returned string is only a debug label built from this
        // wrapper's toString.
        CombinedFuture task = (CombinedFuture) delegate;
        Checks.checkState("The result can only set once!", task.completer == null);
        task.completer = completer;
        return "ListFuture[" + this + "]";
    }

    public BackendResponse sendRequest(BackendRequest transportContext) throws IOException {
        CctBackendConfig session = (CctBackendConfig) delegate;
        URL endpoint = (URL) transportContext.url;
        TransportLogger.debug("CctTransportBackend", "Making request to: %s", endpoint);
        HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
        // Connect timeout 30 s, read timeout 40 s.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(40000);
        connection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned below with their target
        // so the caller can decide whether to resend.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "2.3.3"));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String openApiKey = (String) transportContext.apiKey;
        // The API key header is only added when the context carries a non-null key.
        if (openApiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", openApiKey);
        }
        try {
            // The log batch is encoded as JSON straight into the gzip stream over the connection
            // body; closing the gzip stream at the end of this block writes the gzip trailer.
            try (OutputStream os = connection.getOutputStream()) {
                try (GZIPOutputStream gzipOut = new GZIPOutputStream(os)) {
                    BufferedWriter writer =
                            new BufferedWriter(new OutputStreamWriter(gzipOut));
                    LogBatch request = (LogBatch) transportContext.body;
                    JsonEncoderConfig mapper = (JsonEncoderConfig) session.dataEncoder.value;
                    JsonValueWriter w =
                            new JsonValueWriter(
                                    writer,
                                    mapper.objectEncoders,
                                    mapper.valueEncoders,
                                    mapper.fallbackEncoder,
                                    mapper.ignoreNullValues);
                    w.add(request);
                    w.close();
                    // Pushes any buffered JSON text into the gzip stream before the
                    // try-with-resources closes it, so no characters are left behind.
                    w.jsonWriter.flush();
                }
            }
        } catch (ConnectException | UnknownHostException exception) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", exception);
            return new BackendResponse(500, null, 0);
        } catch (EncodingException | IOException exception) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", exception);
            return new BackendResponse(400, null, 0);
        }

        int responseCode = connection.getResponseCode();
        Log.i("TransportRuntime.CctTransportBackend", "Status Code: " + responseCode);
        Log.i(
                "TransportRuntime.CctTransportBackend",
                "Content-Type: " + connection.getHeaderField("Content-Type"));
        Log.i(
                "TransportRuntime.CctTransportBackend",
                "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));

        // A 301, 302 or 307 returns the Location header as the next URL to use.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new BackendResponse(responseCode, new URL(location), 0);
        }

        // Any other non-200 code returns without reading the body.
        if (responseCode != 200) {
            return new BackendResponse(responseCode, null, 0);
        }

        try (InputStream in = connection.getInputStream()) {
            InputStream stream = in;
            try {
                // The body is decompressed only when the server declares gzip encoding; otherwise
                // it is read as is.
                if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                    stream = new GZIPInputStream(stream);
                }

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(stream));
                // Only waitMillis from the parsed LogResponse is kept; a reply whose waitMillis is
                // 5000 gives BackendResponse(200, null, 5000).
                return new BackendResponse(responseCode, null, LogResponse.fromJson(reader).waitMillis);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
    }

    /**
     * Resolves the task source with a null result.
     */
    public void cancel() {
        ((TaskSource) ((NullTypeTag) delegate).value).complete(null);
    }

    @Override
    public Object get() {
        switch (kind) {
            case 7: {
                // Kind 7 defers to the factory installed by setDelegateOnce and throws
                // IllegalStateException if none was set.
                InstanceProvider callback = (InstanceProvider) delegate;
                if (callback == null) {
                    throw new IllegalStateException();
                }
                return callback.get();
            }
            // Kind 11 returns the stored value itself.
            case 11:
                return delegate;
        }

        // Every other kind builds a new ComposedClient on each call, reading the ClientContext
        // from the delegate NullTypeTag; nothing is cached.
        TransportClock nav = new TransportClock((byte) 12);
        ComponentHolder cacheDir = new ComponentHolder((byte) 11);
        ClientContext context = (ClientContext) ((NullTypeTag) delegate).get();
        EntryDefaults entry = EntryDefaults.DEFAULT;
        return new ComposedClient(nav, cacheDir, entry, context);
    }

    /**
     * Shared contributor placed in the composite that every default-kind wrapper builds.
     */
    public static final StaticContributor SHARED = new StaticContributor();

    /**
     * Kinds 3, 4, 16, 18 and 24 start with an empty value or container (kind 18 gets a list of
     * initial capacity 9); any other kind gets a composite NullTypeTag over DeviceFeatureSet and
     * SHARED.
     */
    public MultiRoleWrapper(byte kind) {
        this.kind = kind;

        switch (kind) {
            case 3:
                this.delegate = EmptyValue.INSTANCE;
                return;
            case 4:
                this.delegate =
                        new NullTypeTag((byte) 25);
                return;
            case 16:
                DequeDefaults q = DequeDefaults.INSTANCE;
                this.delegate = new ArrayDeque();
                return;
            case 18:
                this.delegate = new ArrayList(9);
                return;
            case 24:
                Object marker = IntMapDefaults.INSTANCE;
                this.delegate = new SparseIntArray();
                return;
            default:
                Registry registry = Registry.INSTANCE;
                Contributor[] contributors = {DeviceFeatureSet.INSTANCE, SHARED};
                NullTypeTag composite = new NullTypeTag(contributors, (byte) 26);
                Charset charset = Charsets.UTF_8;
                this.delegate = composite;
        }
    }

    @Override // WebViewFactoryBridge
    public String[] getWebViewFeatures() {
        // The WebViewFactoryBridge methods forward to the provider factory in delegate; objects
        // that come back across the boundary are wrapped by BoundaryProxies.castTo into typed
        // interfaces.
        return ((WebViewProviderFactoryBoundaryInterface) delegate).getSupportedFeatures();
    }

    @Override // WebViewFactoryBridge
    public WebViewProviderBoundaryInterface createWebView(WebView webview) {
        return (WebViewProviderBoundaryInterface)
                BoundaryProxies.castTo(
                        WebViewProviderBoundaryInterface.class,
                        ((WebViewProviderFactoryBoundaryInterface) delegate)
                                .createWebView(webview));
    }

    @Override // WebViewFactoryBridge
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface)
                BoundaryProxies.castTo(
                        StaticsBoundaryInterface.class,
                        ((WebViewProviderFactoryBoundaryInterface) delegate).getStatics());
    }

    @Override // org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
    public void onPostMessage(WebView view, InvocationHandler messageObject, Uri sourceOrigin, boolean sourceIsMainFrame, InvocationHandler sender) {
        // The message and each transferred port arrive as raw InvocationHandler objects and are
        // cast to boundary interfaces before use.
        WebMessageBoundaryInterface webMessage =
                (WebMessageBoundaryInterface)
                        BoundaryProxies.castTo(WebMessageBoundaryInterface.class, messageObject);
        InvocationHandler[] ports = webMessage.getPorts();
        RoleAction[] bridgePorts = new RoleAction[ports.length];
        for (int i = 0; i < ports.length; i++) {
            WebMessagePortBoundaryInterface port =
                    (WebMessagePortBoundaryInterface)
                            BoundaryProxies.castTo(WebMessagePortBoundaryInterface.class, ports[i]);
            RoleAction bridgePort = new RoleAction((byte) 20, false);
            bridgePort.target = port;
            bridgePorts[i] = bridgePort;
        }

        BridgeMessage data;
        // With payload support, type 0 is read as a string and type 1 as an array buffer, and any
        // other type drops the message silently; without it the legacy string data is used.
        if (WebViewFeatures.messagePayload.isSupported()) {
            WebMessagePayloadBoundaryInterface payload =
                    (WebMessagePayloadBoundaryInterface)
                            BoundaryProxies.castTo(
                                    WebMessagePayloadBoundaryInterface.class,
                                    webMessage.getMessagePayload());
            int type = payload.getType();
            if (type != 0) {
                if (type != 1) {
                    data = null;
                } else {
                    byte[] bytes = payload.getAsArrayBuffer();
                    data = new BridgeMessage(bytes);
                }
            } else {
                String text = payload.getAsString();
                data = new BridgeMessage(text);
            }
        } else {
            String text = webMessage.getData();
            data = new BridgeMessage(text);
        }
        if (data == null) {
            return;
        }

        JsReplyProxyBoundaryInterface replyProxy =
                (JsReplyProxyBoundaryInterface) BoundaryProxies.castTo(JsReplyProxyBoundaryInterface.class, sender);
        // getOrCreatePeer creates the reply peer once per reply proxy and returns it again on
        // later messages.
        JsReplyPeer proxy =
                (JsReplyPeer)
                        replyProxy.getOrCreatePeer(
                                new PeerFactory(replyProxy, (byte) 1));
        PosBridge2 bridge = (PosBridge2) ((BridgeMessageHandler) delegate).value;
        Objects.requireNonNull(view);
        Objects.requireNonNull(sourceOrigin);
        Objects.requireNonNull(proxy);
        BridgeMessageHandler callback = new BridgeMessageHandler(proxy, (byte) 2);

        // Normalized origin of the sender: scheme://host, plus the port when it is not the scheme's default.
        int defaultPort = Objects2.areEqual(sourceOrigin.getScheme(), "https") ? 443 : 80;
        StringBuilder origin = new StringBuilder();
        String scheme = sourceOrigin.getScheme();
        String lowerScheme;
        if (scheme != null) {
            lowerScheme = scheme.toLowerCase(Locale.ROOT);
        } else {
            lowerScheme = null;
        }
        origin.append(lowerScheme);
        origin.append("://");
        String host = sourceOrigin.getHost();
        String lowerHost;
        if (host != null) {
            lowerHost = host.toLowerCase(Locale.ROOT);
        } else {
            lowerHost = null;
        }
        origin.append(lowerHost);
        if (sourceOrigin.getPort() >= 0 && sourceOrigin.getPort() != defaultPort) {
            origin.append(':');
            origin.append(sourceOrigin.getPort());
        }
        // The normalized origin must equal bridge.origin exactly; messages from any other
        // origin are dropped without a reply.
        if (!origin.toString().equals(bridge.origin)) {
            return;
        }

        String text = data.text;
        // A message with no text, such as an ArrayBuffer, gets an INVALID_MESSAGE error reply.
        if (data.isArrayBuffer || text == null) {
            bridge.postError(callback, null, new OfflineException("INVALID_MESSAGE", "Bridge messages must be JSON strings.", null, 4));
            return;
        }
        // The 16,000,000-character limit is checked before parsing, so a 16,000,001-character
        // message gets MESSAGE_TOO_LARGE and never reaches JSONObject.
        if (text.length() > 16000000) {
            bridge.postError(callback, null, new OfflineException("MESSAGE_TOO_LARGE", "Bridge message exceeds the 16 MB limit.", null, 4));
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            bridge.postError(callback, null, new OfflineException("INVALID_JSON", "Bridge message is not valid JSON.", null, 4));
            return;
        } catch (OutOfMemoryError e) {
            bridge.postError(callback, null, PosBridge2.toBridgeError(e));
            return;
        }
        // The same BridgeMessageHandler is passed as both callback arguments, so every reply goes
        // through the sender's reply proxy.
        bridge.handleRequest(object, sourceIsMainFrame, callback, callback);
    }

    @Override // org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
    public String[] getSupportedFeatures() {
        // Advertises listener support and array-buffer payloads across the boundary.
        return new String[] {"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * Writes the message with group encoding: a start tag of wire type 3, the serializer's output,
     * then an end tag of wire type 4 with the same field number.
     */
    public void writeMessage(int fieldNumber, Object value, MessageSchema serializer) {
        AbstractCachedSize message = (AbstractCachedSize) value;
        ProtoOutput output = (ProtoOutput) delegate;
        output.writeTag(fieldNumber, 3);
        serializer.writeTo(message, output.writer);
        output.writeTag(fieldNumber, 4);
    }

    /**
     * Writes a length-delimited field: the tag is fieldNumber << 3 | 2 (field 5 gives 42), then
     * the byte size, then the bytes. getSerializedSize must match what writeTo emits or the stream
     * is corrupt.
     */
    public void writeLengthDelimited(int fieldNumber, Object value, MessageSchema serializer) {
        AbstractCachedSize message = (AbstractCachedSize) value;
        ProtoOutput output = (ProtoOutput) delegate;
        output.writeUInt32NoTag(fieldNumber << 3 | 2);
        output.writeUInt32NoTag(message.computeSize(serializer));
        serializer.writeTo(message, output.writer);
    }

    public void addContribution(Object contribution) {
        ArrayList contributions = (ArrayList) delegate;
        // Null contributions are rejected through failNull rather than added.
        if (contribution != null) {
            contributions.add(contribution);
        } else {
            Checks.failNull("Set contributions cannot be null");
        }
    }

    public MultiRoleWrapper(Object delegate, byte kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * delegate stays null here; for kind 7, get() throws until setDelegateOnce fills it.
     */
    public MultiRoleWrapper(byte kind, boolean extra) {
        this.kind = kind;
    }

    /**
     * Kind 2 wrapper used for service-binding reports.
     */
    public MultiRoleWrapper(com.google.android.gms.common.internal.BaseGmsClient output) {
        this.kind = 2;
        Objects.requireNonNull(output);
        this.delegate = output;
    }

    public MultiRoleWrapper(ProtoOutput output) {
        // Kind 26 links both ways: output.writer points back at this wrapper, so serializer writes
        // made through output.writer reach writeMessage and writeLengthDelimited.
        this.kind = 26;
        Charset charset = Charsets.UTF_8;
        this.delegate = output;
        output.writer = this;
    }

    public MultiRoleWrapper(ListenerSource constantPool) {
        // Kind 13 starts with an empty CopyOnWriteArrayList as its delegate.
        this.kind = 13;
        this.delegate = new CopyOnWriteArrayList();
        new HashMap();
    }

    @Override
    public void onReportServiceBinding(ConnectionStatus status) {
        // A status code of 0 counts as available and continues on the client; any other code goes
        // to the registered ConnectionFailedListener, or is dropped when none is set.
        boolean available = status.statusCode == 0;
        com.google.android.gms.common.internal.BaseGmsClient client = (com.google.android.gms.common.internal.BaseGmsClient) delegate;
        if (!available) {
            NullTypeTag factory = client.connectionFailedListener;
            if (factory != null) {
                ((ConnectionFailedListener) factory.value).onConnectionFailed(status);
                return;
            }
            return;
        }
        client.getRemoteService(null, client.scopes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
