/* How OrderNotifier presents an alert: a normal notification, a silent one, or the QR alarm. */
package unnamed;

public enum AlertStyle {
    STANDARD,
    SILENT,
    QR_ALARM
}
