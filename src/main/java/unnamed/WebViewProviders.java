/*
 * The WebView provider's support-library factory (androidx.webkit's WebViewGlueCommunicator). It
 * is loaded from the installed WebView package; when that package has no support-library glue
 * (as on a host without a WebView provider), an incompatible factory lists no features and refuses
 * every call.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public final class WebViewProviders {
    public static final WebViewFactoryBridge factory = load();
    public static final Set<String> features = new HashSet<>(Arrays.asList(factory.getWebViewFeatures()));

    private WebViewProviders() {
    }

    public static WebViewFactoryBridge load() {
        Object boundaryFactory;
        try {
            Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                    WebView.getWebViewClassLoader());
            InvocationHandler handler = (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            boundaryFactory = BoundaryProxies.castTo(WebViewProviderFactoryBoundaryInterface.class, handler);
        } catch (Throwable unavailable) {
            boundaryFactory = null;
        }
        if (boundaryFactory == null) {
            boundaryFactory = new Incompatible();
        }
        return new MultiRoleWrapper(boundaryFactory, (byte) 0);
    }

    /** The factory used when the WebView provider offers no support-library features. */
    public static final class Incompatible implements WebViewProviderFactoryBoundaryInterface {
        @Override
        public String[] getSupportedFeatures() {
            return new String[0];
        }

        @Override
        public InvocationHandler createWebView(WebView webview) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }

        @Override
        public InvocationHandler getStatics() {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
    }
}
