/*
 * Finds the factory of a transport backend by its name; the CCT backend is the one the app
 * bundles.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

public final class FactoryLoader {
    public final Context context;
    public final byte kind;

    public FactoryLoader(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    /** The factory for backendName, or null when no backend of that name is bundled. */
    public CctBackendFactory loadFactory(String backendName) {
        return "cct".equals(backendName) ? new CctBackendFactory() : null;
    }
}
