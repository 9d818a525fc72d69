/*
 * The local-database protocol a web UI package must speak to run in this build (app, UI packages).
 */
package unnamed;

public class DatabaseProtocol {
    /** The local register database protocol this build speaks. */
    public static final int LOCAL_DATABASE_PROTOCOL = 1;

    /**
     * Whether an installed UI folder can run against this build's local database: it must hold the
     * UI's entry page and bridge script, and a manifest.json it carries must name protocol 1.
     */
    public static boolean isCompatible(java.io.File uiDir) {
        if (!new java.io.File(uiDir, "index.html").isFile() || !new java.io.File(uiDir, "pos-bridge.js").isFile()) {
            return false;
        }
        java.io.File manifest = new java.io.File(uiDir, "manifest.json");
        if (!manifest.isFile()) {
            return true;
        }
        try {
            return new org.json.JSONObject(FileText.readText(manifest, Charsets.UTF_8))
                    .optInt("local_database_protocol", LOCAL_DATABASE_PROTOCOL) == LOCAL_DATABASE_PROTOCOL;
        } catch (Exception unreadable) {
            return false;
        }
    }
}
