/*
 * The analyzer that runs barcode scanners on each frame (ML Kit MlKitAnalyzer). analyze runs
 * every scanner on the analysis thread, then CaptureDispatcher kind 4 releases the frame and hands
 * the PairPayload to consumer on executor.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public final class ReplyContext {
    public final List scanners;
    public final Executor executor;
    public final ResultConsumer consumer;

    public ReplyContext(List scanners, Executor executor, ResultConsumer consumer) {
        this.scanners = scanners;
        this.executor = executor;
        this.consumer = consumer;
    }

    public void analyze(OutputCallback frame) {
        HashMap values = new HashMap();
        HashMap errors = new HashMap();
        for (Object scanner : scanners) {
            try {
                values.put(scanner, ((CodeScanner) scanner).process(frame));
            } catch (Exception e) {
                errors.put(scanner, e);
            }
        }
        executor.execute(new CaptureDispatcher(this, values, frame, errors, (byte) 4));
    }
}
