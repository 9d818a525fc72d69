/*
 * Answers a legacy printer-bridge request that finishes later: mode 0 receives the permission
 * result, mode 1 the USB permission result (both JSON), mode 2 a print job's Result. The answer
 * goes to the page through PrinterPlugin.reply under the request's token and id.
 */
package unnamed;

public final class JsonResultCallback implements CallbackFunction {
    public final PrinterPlugin plugin;
    public final String token;
    public final String messageId;
    public final byte mode;

    public JsonResultCallback(PrinterPlugin plugin, String token, String messageId, byte mode) {
        this.plugin = plugin;
        this.token = token;
        this.messageId = messageId;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object result) {
        PrinterPlugin.reply(plugin, token, messageId, mode == 2 ? ((Result) result).value : result);
        return Unit.INSTANCE;
    }
}
