package com.zenretix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start command: starts the program from its launcher intent under Robolectric and
 * prints what it shows and how the page's first requests are answered. Not a test (no *Test name):
 * run it with mvn -q test -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ProgramStart {
    @Test
    public void start() throws Exception {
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
        page.stop();
    }
}
