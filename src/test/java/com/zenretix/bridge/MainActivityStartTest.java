/*
 * Launches the main activity with a launcher intent and checks its first state: the web view last
 * loaded the login URL, three JavaScript interfaces are registered on it, and the error panel is
 * gone. The controller then runs pause, stop and destroy so the activity's lifecycle ends inside
 * the test.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void launcherStartsTheRegisterPageWithItsChannels() {
        // ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component matches a real launch, so
        // the activity reads the same intent it gets from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenretix.bridge", MainActivity.class.getName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://pos.example/login", shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("__TaroPosCompatibility"));
        assertNotNull(shadow.getJavascriptInterface("__TaroPrinterBridge"));
        assertNotNull(shadow.getJavascriptInterface("__TaroCustomerDisplay"));
        assertEquals(View.GONE, activity.findViewById(R.id.error_panel).getVisibility());
        controller.pause().stop().destroy();
    }
}
