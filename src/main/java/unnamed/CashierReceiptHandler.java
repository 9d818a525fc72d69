/*
 * Checks a cashier's reply to a queued command and applies its changes only when every check
 * passes. The reply signature is verified against the grant from verifyGrant. The saved capture is
 * then matched to the command by id, body digest and host device, and the host signature over the
 * capture is verified under an accept or table-refuse prefix. Any failed check reports an error
 * and returns null, so the saved handoff is kept. Success runs an IntentSyncTask through
 * db.runInTransaction and returns controller.toQueuedResult(response).
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CashierReceiptHandler implements CallbackFunction {
  public final PosBridgeController controller;
  public final JSONObject hostGrant;
  public final JSONObject capture;
  public final JSONObject command;
  public final JSONObject response;
  public final String senderRole;

  public CashierReceiptHandler(
      PosBridgeController controller,
      JSONObject hostGrant,
      JSONObject capture,
      JSONObject command,
      JSONObject response,
      String senderRole) {
    this.controller = controller;
    this.hostGrant = hostGrant;
    this.capture = capture;
    this.command = command;
    this.response = response;
    this.senderRole = senderRole;
  }

  @Override
  public final Object invoke(Object input) {
    try {
      LocalPosDatabase db = (LocalPosDatabase) input;
      String hostGrantText = hostGrant.getString("host_grant");
      // The grant is checked against the capture time, not the current time. The same grant object
      // is passed to both signature checks.
      JSONObject grant = PosBridgeController.verifyGrant(db, hostGrantText, capture.getLong("captured_at"));
      JSONObject commandBody =
          command.getJSONObject("packet").getJSONObject("command");
      String commandId = commandBody.getString("id");
      // The signed payload is a fixed header and version line followed by the reply serialized
      // without response_signature. Only the copy loses that key; response itself is left
      // unchanged.
      JSONObject responseCopy = new JSONObject(response.toString());
      responseCopy.remove("response_signature");
      String responsePayload =
          "ACME-POS-LAN-RESPONSE\n1\n" + TokenVerifier.jsonValueToString(responseCopy);
      String responseSignature = response.getString("response_signature");
      if (!TokenVerifier.verifyRsaSignature(responsePayload, responseSignature, grant)) {
        ErrorReporter.report(
            "The cashier reply could not be verified; the saved handoff is retained");
        return (Object) null;
      } else {
        // A reply counts as a table refusal when it has a tableConflict key, whatever its value,
        // or when tableAppendRejected is true. This choice selects the prefix that the host
        // signature must match.
        boolean tableRefused =
            !response.has("tableConflict")
                    && !response.optBoolean("tableAppendRejected")
                ? false
                : true;
        String acceptDomain = tableRefused ? "ACME-POS-LAN-TABLE-REFUSE\n1\n" : "ACME-POS-LAN-ACCEPT\n1\n";
        // All four checks must hold. The capture id must equal the command id. The capture digest
        // must equal the SHA-256 hex of the serialized command body. The capture's host device and
        // the grant's device must both equal the command's host.
        if (Objects2.areEqual(capture.getString("id"), commandId)
            && Objects2.areEqual(
                capture.getString("digest"),
                TokenVerifier.sha256Hex(TokenVerifier.jsonValueToString(commandBody)))
            && Objects2.areEqual(
                capture.getString("host_device_id"),
                command.getString("host"))
            && Objects2.areEqual(grant.getString("device_id"), command.getString("host"))) {
          String captureText = TokenVerifier.jsonValueToString(capture);
          String captureDomainText = acceptDomain + captureText;
          String roleSignature = hostGrant.getString("host_signature");
          if (TokenVerifier.verifyRsaSignature(captureDomainText, roleSignature, grant)) {
            JSONArray changes = response.getJSONArray("changes");
            // The task receives the database, identifiers, capture, reply, refusal flag, change
            // list and sender role it needs to record the result.
            db.runInTransaction(
                new IntentSyncTask(
                    db,
                    commandId,
                    capture,
                    response,
                    tableRefused,
                    changes,
                    senderRole,
                    commandBody));
            return controller.toQueuedResult(response);
          }
        }
        ErrorReporter.report("Invalid cashier receipt; saved handoff retained");
        return (Object) null;
      }
    } catch (Throwable thrown) {
      // Exceptions such as a missing JSON key reach the caller unchanged, instead of producing a
      // null return.
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions (such as JSON errors) without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
