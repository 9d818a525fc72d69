/*
 * Inflates the main layout in a plain activity and checks that its web view, with the HTML
 * keyboard flag on, claims to be no text editor and returns no input connection, which leaves the
 * system keyboard nothing to attach to.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoImeWebViewTest {
    @Test
    public void inflatedWebViewOffersNoKeyboardWhileHtmlKeyboardIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parent returns the layout root unattached; finding both ids on it proves the
        // layout holds them.
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
        NoImeWebView webView = (NoImeWebView) root.findViewById(R.id.web_view);
        assertNotNull(root.findViewById(R.id.error_panel));

        webView.setHtmlKeyboardActive(true);
        assertFalse(webView.onCheckIsTextEditor());
        assertNull(webView.onCreateInputConnection(new EditorInfo()));
    }
}
