/*
 * Reconnects a printer connection holder with the given addresses and returns its description. The
 * holder's fields change under the holder's own monitor, while connect and describe run after that
 * lock is released.
 */
package unnamed;

import java.util.List;

public final class PrinterConnectTask implements CallbackFunction {

  public final ConnectionPool connectionPool;
  public final List addresses;
  public final boolean disconnectIfConnected;

  public PrinterConnectTask(ConnectionPool connectionPool, List addresses,
                            boolean disconnectIfConnected) {
    this.connectionPool = connectionPool;
    this.addresses = addresses;
    this.disconnectIfConnected = disconnectIfConnected;
  }

  @Override
  public final Object invoke(Object connectionId) {
    try {
      ConnectionPool connectionPool = this.connectionPool;
      List addresses = this.addresses;
      boolean disconnectIfConnected = this.disconnectIfConnected;
      // The argument must be a ConnectionHolder; any other type fails this cast.
      ConnectionHolder connection = (ConnectionHolder) connectionId;
      synchronized (connection) {
        connection.connected = true;
        connection.resultDownloadedLength = CollectionUtils.toList(CollectionUtils.copyOf(addresses));
        // When disconnectIfConnected is set, a holder that still has a volatileTransport is
        // disconnected while the lock is held, before connect runs.
        if (disconnectIfConnected && connection.activeSession != null) {
          connectionPool.disconnect(connection);
        }
      }
      connectionPool.connect(connection);
      ConnectionInfo info = ConnectionPool.describe(connection);
      // A return from connect is not enough: the call fails unless the fresh description reports
      // the connection as connected.
      if (!info.connected) {
        throw new BluetoothException("BLUETOOTH_CONNECT_FAILED",
            "The printer disconnected before it was ready. Try connecting again.");
      }
      return info;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
