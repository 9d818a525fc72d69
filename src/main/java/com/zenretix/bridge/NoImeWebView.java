/*
 * A WebView whose soft keyboard can be switched off: while the flag is true, it reports itself as
 * no text editor and offers no input connection.
 */
package com.zenretix.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public final class NoImeWebView extends WebView {
    public volatile boolean Factory;

    public NoImeWebView(Context context) {
        // Flags 6 sets bit 2, which drops attrs, while flags 4 does not, so attributes from
        // inflation are kept.
        this(context, null, 6);
    }

    public NoImeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    public NoImeWebView(Context context, AttributeSet attrs, int flags) {
        super(context, (flags & 2) != 0 ? null : attrs, android.R.attr.webViewStyle);
    }

    public final boolean getHtmlKeyboardActive() {
        return Factory;
    }

    public final void setHtmlKeyboardActive(boolean bool) {
        Factory = bool;
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return !Factory && super.onCheckIsTextEditor();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        editorInfo.getClass();
        // Returning null means no input method can attach to the view.
        if (Factory) {
            return null;
        }
        return super.onCreateInputConnection(editorInfo);
    }
}
