/*
 * Commits a command the main register accepted from a nearby register, inside one transaction:
 * the outbox entry is queued and its changes applied (LocalOperationCommand, enqueue), and the
 * signed reply {proof, changes, response_signature} is stored as the LAN receipt of the command
 * id, so a replay with the same digest gets the same reply.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LanCommitTask implements Task {
    public final LocalPosDatabase database;
    public final String kind;
    public final String commandId;
    public final JSONObject outboxEntry;
    public final JSONArray changes;
    public final JSONObject proof;
    public final PosBridgeController controller;
    public final String digest;

    public LanCommitTask(LocalPosDatabase database, String kind, String commandId, JSONObject outboxEntry, JSONArray changes,
            JSONObject proof, PosBridgeController controller, String digest) {
        this.database = database;
        this.kind = kind;
        this.commandId = commandId;
        this.outboxEntry = outboxEntry;
        this.changes = changes;
        this.proof = proof;
        this.controller = controller;
        this.digest = digest;
    }

    @Override
    public Object invoke() {
        try {
            new LocalOperationCommand(database, kind, commandId, outboxEntry, changes).invoke();
            JSONObject response = new JSONObject().put("proof", proof).put("changes", changes);
            response.put("response_signature", ((LocalLanKeyManager) controller.lanSigner)
                    .signPayload("ACME-POS-LAN-RESPONSE\n1\n" + TokenVerifier.jsonValueToString(response)));
            database.insertLanReceipt(commandId, digest, response);
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
