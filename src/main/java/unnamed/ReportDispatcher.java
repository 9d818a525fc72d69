/*
 * Builds a report listener that keeps only the supplied callback. The constructor null-checks its
 * dependencies and creates codecs and a registry, and the listener does nothing with the events it
 * receives.
 */
package unnamed;

public final class ReportDispatcher implements ReportListener {
  public final ReportCallback callback;

  public ReportDispatcher(
      ServiceProvider provider,
      Config config,
      Scheduler scheduler,
      Scope scope,
      Logger logger,
      Storage storage,
      Timer timer,
      SourceProvider source,
      ReportCallback callback,
      ErrorSink handler) {
    // Each getClass call throws NullPointerException on a null argument, so construction fails
    // before the callback field is set.
    provider.getClass();
    config.getClass();
    scheduler.getClass();
    scope.getClass();
    logger.getClass();
    storage.getClass();
    source.getClass();
    callback.getClass();
    handler.getClass();
    this.callback = callback;
    SourceWrapper sourceWrapper = new SourceWrapper(source, (byte) 0);

    new ImageCodec(sourceWrapper);
    new ImageCodec(
        new CloseOperation(this, (byte) 7));
    new DefaultRegistry();
  }

  @Override
  public final void onEvent(int parameter) {
  }
}
