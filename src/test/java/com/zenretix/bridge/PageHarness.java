package com.zenretix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import unnamed.PosBridge;

/**
 * Starts the program as Android does (the manifest's launcher intent) and talks to it as the page
 * does: the token comes from the script that AppWebViewClient injects when the page finishes, and
 * requests go through the __TaroPosCompatibility interface; replies are read from the scripts the
 * app evaluates. Tests using it run with {@code @Config(shadows = RecordingWebView.class)}.
 */
public final class PageHarness {
    private static final String REPLY = "window.TaroPosCompatibilityReply&&window.TaroPosCompatibilityReply(";
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    public String token;
    private int nextId;

    private PageHarness(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.findViewById(R.id.web_view);
    }

    public static PageHarness start() {
        synchronized (RecordingWebView.SCRIPTS) {
            RecordingWebView.SCRIPTS.clear();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenretix.bridge", MainActivity.class.getName());
        PageHarness page = new PageHarness(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        page.finishLoading();
        return page;
    }

    /** The WebView reports the page as loaded; the app then issues the page's tokens. */
    public void finishLoading() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        idle();
        Matcher m = Pattern.compile("window\\.__TaroPosToken=\"([^\"]+)\"").matcher(String.join("\n", scripts()));
        while (m.find()) {
            token = m.group(1);
        }
    }

    public PosBridge compatibility() {
        return (PosBridge) shadowOf(webView).getJavascriptInterface("__TaroPosCompatibility");
    }

    public static List<String> scripts() {
        synchronized (RecordingWebView.SCRIPTS) {
            return new ArrayList<>(RecordingWebView.SCRIPTS);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one request as the page would and waits for its reply (null if none comes). */
    public JSONObject request(String action, JSONObject payload) throws Exception {
        return send(action, payload, token, 10000);
    }

    public JSONObject send(String action, JSONObject payload, String withToken, long waitMillis) throws Exception {
        String id = "req-" + (++nextId);
        JSONObject message = new JSONObject().put("v", 1).put("id", id).put("action", action)
                .put("payload", payload == null ? new JSONObject() : payload).put("token", withToken);
        compatibility().request(message.toString());
        long end = System.currentTimeMillis() + waitMillis;
        do {
            idle();
            for (String script : scripts()) {
                if (script.startsWith(REPLY)) {
                    JSONObject reply = new JSONObject(script.substring(REPLY.length(), script.lastIndexOf(')')));
                    if (id.equals(reply.optString("id"))) {
                        return reply;
                    }
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void stop() {
        controller.pause().stop().destroy();
    }
}
