package com.zenretix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import example.pos.PosServer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import unnamed.ApkUpdater;
import unnamed.PosUiUpdater;

/**
 * The README's start command: starts the POS server stand-in (stubs/example/pos) with version 132 of
 * the app published on it, then the program from its launcher intent under Robolectric, and prints
 * what it shows, how the page's first requests are answered and how the update checks at start end.
 * Not a test (no *Test name): run it with mvn -q test -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        PosServer server = PosServer.start();
        server.publishApk("release", new File("target/update/bridge-132.apk"), "com.zenretix.bridge", 132,
                "1.4.43-build.132", 24);
        PageHarness page = PageHarness.start();
        ShadowWebView web = shadowOf(page.webView);
        System.out.println("URL loaded: " + web.getLastLoadedUrl());
        for (String name : new String[] {"__TaroPosCompatibility", "__TaroPrinterBridge", "__TaroCustomerDisplay"}) {
            System.out.println("page interface " + name + ": "
                    + (web.getJavascriptInterface(name) == null ? "missing" : "registered"));
        }
        View panel = page.activity.findViewById(R.id.error_panel);
        System.out.println("error panel: " + (panel.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("page token issued: " + (page.token != null));
        System.out.println("ping -> " + page.request("ping", null));
        System.out.println("getCapabilities -> " + page.request("getCapabilities", null));
        ApkUpdater apk = page.activity.apkUpdates;
        PosUiUpdater ui = page.activity.uiPackages;
        UpdatesAndServicesTest.waitFor(() -> apk.lastCheckTime > 0 && !apk.checking.get()
                && ui.lastCheckTime > 0 && !ui.checking);
        System.out.println("APK update check at start -> " + apk.getStatusJson());
        System.out.println("UI package check at start -> " + ui.buildStatus());
        page.stop();
        server.stop();
    }
}
