/*
 * Callbacks of a camera pipeline (lib, camera): a request and its response, a reset, a new stream,
 * each frame, and the shutdown.
 */
package unnamed;

public interface PipelineListener {
    void onRequest(Request request);

    void onResponse(Response response);

    void onReset();

    void onStream(OutputConfigBase config);

    void onFrame(int index, OutputConfigBase config, FrameHeader header);

    void onShutdown();
}
