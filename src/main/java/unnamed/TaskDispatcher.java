/*
 * A single callback type whose invoke runs one of ten branches chosen by kind: cases 0 through 8,
 * plus a default for any other value. first and second carry the branch's context, and input
 * carries the value delivered when the callback fires. Depending on the branch, it completes
 * resumers or listeners from an error-or-success outcome, unregisters a subscription, handler task
 * or watched node, verifies a signed command, streams snapshot JSON, handles a photo-permission
 * result, releases a group's waiters, or resolves a camera binding. Any throwable, checked or not,
 * leaves invoke unchanged.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.zenretix.bridge.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskDispatcher implements CallbackFunction {
   /**
    * Read only by the switch in invoke, so the types stored in first and second must match what
    * that branch casts them to.
    */
   public final byte kind;
   public final Object first;
   public final Object second;

   /**
    * The controller argument is not stored. This constructor fixes kind 4, the signed-command
    * check.
    */
   public TaskDispatcher(PosBridgeController controller, JSONObject command, PosPeer identity) {
      this.kind = 4;
      this.first = command;
      this.second = identity;
   }

   public TaskDispatcher(Object first, Object second, byte kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object input) {
      try {
         switch (this.kind) {
            case 0: {
               JobSource source = (JobSource) this.first;
               Resumer resumer = (Resumer) this.second;
               Throwable error = (Throwable) input;
               // A null error means success, so the source's result is read only on that path. A
               // CancellationException cancels the resumer rather than failing it.
               if (error != null) {
                  if (error instanceof CancellationException) {
                     resumer.cancelWith((CancellationException) error);
                  } else {
                     resumer.failWith(error);
                  }
               } else {
                  resumer.resumeWith(source.result());
               }

               return Unit.INSTANCE;
            }
            case 1: {
               Listeners listeners = (Listeners) this.first;
               Resumer resumer = (Resumer) this.second;
               Throwable error = (Throwable) input;
               // Same outcome mapping as case 0, but it targets the listeners, and the success
               // value is taken from the resumer.
               if (error != null) {
                  if (error instanceof CancellationException) {
                     listeners.setCancelled();
                  } else {
                     listeners.setException(error);
                  }
               } else {
                  listeners.set(resumer.takeValue());
               }

               return Unit.INSTANCE;
            }
            case 2: {
               Subscriber subscriber = (Subscriber) this.first;
               Registration registration = (Registration) this.second;
               Throwable error = (Throwable) input;
               // The error is ignored, so any completion removes the registration from the sink.
               subscriber.sink.remove(registration);
               return Unit.INSTANCE;
            }
            case 3: {
               HandlerHolder holder = (HandlerHolder) this.first;
               CleanupTask task = (CleanupTask) this.second;
               Throwable error = (Throwable) input;
               // As in case 2, the outcome does not matter; the pending task is removed from the
               // handler.
               holder.handler.removeCallbacks(task);
               return Unit.INSTANCE;
            }
            case 4: {
               JSONObject command = (JSONObject) this.first;
               PosPeer identity = (PosPeer) this.second;
               LocalPosDatabase database = (LocalPosDatabase) input;
               String grant = command.getString("grant");
               // Input is the database, and the grant is checked against the database's own clock
               // rather than the device clock.
               JSONObject grantToken = PosBridgeController.verifyGrant(database, grant, database.currentClockMillis());
               // Copying through toString before removing the signature leaves the caller's
               // command untouched; the signed payload is this copy without its signature field.
               JSONObject unsigned = new JSONObject(command.toString());
               unsigned.remove("signature");
               // Three checks must pass, and && stops at the first false: the grant's device id
               // must equal this peer's, the grant must allow payments, and the RSA signature must
               // verify over the fixed prefix joined with the serialized unsigned copy.
               if (Objects2.areEqual(grantToken.getString("device_id"), identity.deviceId) && PosBridgeController.canTakePayments(grantToken) &&
                       TokenVerifier.verifyRsaSignature(
                               "TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(unsigned)),
                               command.getString("signature"), grantToken
                       )) {
                  return Unit.INSTANCE;
               }

               // On failure the branch reports the problem and returns null instead of Unit.
               ErrorReporter.report("Failed requirement.");
               return null;
            }
            case 5: {
               LongRef state = (LongRef) this.first;
               LocalPosDatabase database = (LocalPosDatabase) this.second;
               JsonReader reader = (JsonReader) input;
               SnapshotTask task = new SnapshotTask(reader, database, state, (byte) 2);
               // peek does not consume anything, so a bare top-level array is handed to the task
               // with the reader still positioned at its start.
               if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                  task.invoke();
               } else {
                  reader.beginObject();
                  while (reader.hasNext()) {
                     String name = reader.nextName();
                     // After nextName the reader sits on that key's value, so the task starts at
                     // the mutations value. Other unknown keys must be skipped to keep the reader
                     // in step.
                     if (Objects2.areEqual(name, "mutations")) {
                        task.invoke();
                     } else if (Objects2.areEqual(name, "nextSequence")) {
                        // The stored sequence only ever rises: with 10 stored and 7 read, it stays
                        // 10.
                        state.element = Math.max(state.element, reader.nextLong());
                     } else {
                        reader.skipValue();
                     }
                  }
                  reader.endObject();
               }
               return Unit.INSTANCE;
            }
            case 6: {
               MainActivity activity = (MainActivity) this.first;
               WebChromeClient.FileChooserParams params = (WebChromeClient.FileChooserParams) this.second;
               JSONObject result = (JSONObject) input;
               // Input is the permission result, and request code 7302 tags the chooser launch.
               if (result.optBoolean("allGranted")) {
                  try {
                     activity.startActivityForResult(params.createIntent(), 7302);
                  } catch (Exception e) {
                     // If the launch throws, the pending chooser callback receives null and is
                     // cleared, so it is not answered twice.
                     ValueCallback callback = activity.fileChooserCallback;
                     if (callback != null) {
                        callback.onReceiveValue(null);
                     }

                     activity.fileChooserCallback = null;
                  }
               } else {
                  ValueCallback callback = activity.fileChooserCallback;
                  if (callback != null) {
                     callback.onReceiveValue(null);
                  }

                  activity.fileChooserCallback = null;
                  PosBridge2 bridge = activity.bridge;
                  // A missing bridge goes to throwUninitialized. If that call returns, throw null
                  // raises a NullPointerException.
                  if (bridge == null) {
                     Objects2.throwUninitialized("bridge");
                     throw null;
                  }

                  // details.status is the photos entry of the result's permissions object. When
                  // that is null, put removes the key, so status is left out.
                  JSONObject event = new JSONObject()
                          .put("code", "PERMISSION_REQUIRED")
                          .put("message", "Photo access was denied. Image upload remains disabled until Android grants selected-photo or photo-library access.")
                          .put("details", new JSONObject()
                                  .put("permissions", new JSONArray().put("photos"))
                                  .put("status", result.optJSONObject("permissions") != null ? result.optJSONObject("permissions").optJSONObject("photos") : null));
                  bridge.dispatchEvent("permission-required", event);
               }

               return Unit.INSTANCE;
            }
            case 7: {
               List waiters = (List) this.first;
               TaskGroup group = (TaskGroup) this.second;
               Throwable error = (Throwable) input;
               if (error != null) {
                  // Each waiter gets the same outcome: failure with the error, or resumption with
                  // Unit.
                  Iterator iterator = waiters.iterator();

                  while (iterator.hasNext()) {
                     ((Resumer) iterator.next()).failWith(error);
                  }
               } else {
                  Iterator iterator = waiters.iterator();

                  while (iterator.hasNext()) {
                     ((Resumer) iterator.next()).resumeWith(Unit.INSTANCE);
                  }
               }

               // Removal happens after every waiter has been resumed, and under group.lock, so it
               // does not race other changes to the active set.
               synchronized (group.lock) {
                  group.active.removeAll(waiters);
               }
               return Unit.INSTANCE;
            }
            case 8: {
               HashMap bindings = (HashMap) this.first;
               CameraCapability capability = (CameraCapability) this.second;
               ResolverKey key = (ResolverKey) input;
               // A miss reports "Required value was null." and returns null; a hit resolves with
               // the capability and the binding's two arguments.
               Binding binding = (Binding) bindings.get(key);
               Object resolved;
               if (binding != null) {
                  resolved = key.resolve(capability, binding.firstArg, binding.secondArg);
               } else {
                  ErrorReporter.report("Required value was null.");
                  resolved = null;
               }
               return resolved;
            }
            default: {
               NodeWatcher watcher = (NodeWatcher) this.first;
               AbstractNode node = (AbstractNode) this.second;
               Throwable error = (Throwable) input;
               // The outcome is ignored, and the node is dropped from the registry while holding
               // the watcher's lock.
               synchronized (watcher.lock) {
                  watcher.registry.remove(node);
               }
               return Unit.INSTANCE;
            }
         }
      } catch (Throwable thrown) {
         // Checked exceptions from org.json and JsonReader pass through without being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (JSON, I/O) without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased, so the original throwable is thrown as it is. The return type lets
      // callers write throw sneakyThrow(...) even though nothing is ever returned.
      throw (T) thrown;
   }
}
