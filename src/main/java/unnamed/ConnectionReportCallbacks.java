/*
 * Play services' legacy binding report callback (lib, BaseGmsClient).
 */
package unnamed;

public interface ConnectionReportCallbacks {
    void onReportServiceBinding(ConnectionStatus status);
}
