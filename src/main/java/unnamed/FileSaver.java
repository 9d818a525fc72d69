/*
 * Report export through the system document picker. MainActivity.saveReportExport sets busy and
 * decodes and checks the report on executor (BridgeTask2, file branch); DispatchTask2 kind 19 keeps
 * the FileResult as pendingExport and opens the CREATE_DOCUMENT picker (request code 7304);
 * onActivityResult writes the chosen document (DispatchTask2 kind 18) or cancels, and finish
 * answers the page and frees the saver for the next export. closed is set in onDestroy.
 */
package unnamed;

import com.zenretix.bridge.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileSaver {
    public final MainActivity activity;
    public final ExecutorService executor;
    /** An export runs, from the request until finish; a second request gets EXPORT_BUSY. */
    public boolean busy;
    /** Set by onDestroy; nothing is opened or answered afterwards. */
    public boolean closed;
    /** The checked report waiting for the picker's answer. */
    public FileResult pendingExport;

    public FileSaver(MainActivity activity) {
        this.activity = activity;
        executor = Executors.newSingleThreadExecutor();
    }

    /** Ends the export with its outcome, a JSONObject or a FailureResult, sent to the page. */
    public final void finish(Object outcome) {
        FileResult file = pendingExport;
        pendingExport = null;
        busy = false;
        if (file != null) {
            file.callback.invoke(new Result(outcome));
        }
    }
}
