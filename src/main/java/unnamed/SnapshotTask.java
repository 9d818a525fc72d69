/*
 * One task class whose kind byte picks among four jobs, each reading its three untyped arguments
 * by position. Kind 0 disconnects a printer connection, kind 1 validates a register preparation
 * and inserts it into the snapshots table, kind 2 imports mutations from a JSON array stream, and
 * any other kind builds a graph from session setup values. A wrong argument type for the chosen
 * kind fails with ClassCastException, and any throwable leaves invoke unchanged through
 * sneakyThrow.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;
import android.util.Log;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SnapshotTask implements Task {
    public final Object arg1;
    public final Object arg0;
    public final Object arg2;
    public final byte kind;

    public SnapshotTask(Object arg0, Object arg1, Object arg2, byte kind) {
        super();

        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    final Object arg0 = this.arg0;
                    final Object arg1 = this.arg1;
                    final Object arg2 = this.arg2;

                    final ConnectionPool connectionPool = (ConnectionPool) arg0;
                    final ConnectionHolder connectionHolder = (ConnectionHolder) arg1;
                    final Session callback = (Session) arg2;

                    connectionPool.disconnect(connectionHolder, callback, "The printer disconnected");

                    return Unit.INSTANCE;
                }

                // Validates a register preparation and stores it as a snapshot.
                case 1: {
                    final Object arg0 = this.arg0;
                    final Object arg1 = this.arg1;
                    final Object arg2 = this.arg2;

                    JSONObject header = (JSONObject) arg0;
                    final JSONObject expected = (JSONObject) arg1;
                    final LocalPosDatabase localPosDatabase = (LocalPosDatabase) arg2;

                    // The header's JSON text may be at most 512000 characters (500 * 1024), and
                    // longer text is rejected.
                    if (header.toString().length() > 500 * 1024) {
                        ErrorReporter.report("Invalid local register preparation");

                        return null;
                    }

                    final int sectionCount = expected.length();

                    // expected must have 1 to 512 keys and include data.items, so a lone
                    // data.items key passes and an empty object fails.
                    if (sectionCount < 1 || sectionCount >= 513 || !expected.has("data.items")) {
                        ErrorReporter.report("Invalid local register preparation");

                        return null;
                    }

                    final Iterator<String> sectionKeys = expected.keys();

                    while (sectionKeys.hasNext()) {
                        final String sectionKey = sectionKeys.next();
                        // A key must be data or views followed by one or more dot-separated parts
                        // made of letters, digits and _%~!()'*-. So data.items and views.a.b
                        // match, but data alone and data..x do not.
                        final Pattern matchPattern = Pattern.compile(
                                "(?:data|views)(?:\\.[A-Za-z0-9_%~!()'*-]+)+"
                        );

                        if (!matchPattern.matcher(sectionKey).matches()) {
                            ErrorReporter.report("Invalid local register section");

                            return null;
                        }

                        final char[] charArray = new char[]{'.'};

                        // Parts are URL-decoded before the check against __proto__, constructor
                        // and prototype, so data.__proto__ and its encoded form
                        // data.%5F%5Fproto%5F%5F are both rejected.
                        List sections = StringUtils.split(sectionKey, charArray);
                        String[] values = new String[] { "__proto__", "constructor", "prototype" };
                        List blacklistedNames = ListUtils.listOf(values);

                        if (!sections.isEmpty()) {
                            Iterator sectionsIterator = sections.iterator();
                            String section;

                            while (sectionsIterator.hasNext()) {
                                section = (String) sectionsIterator.next();
                                // A malformed escape such as %G1 makes decode throw
                                // IllegalArgumentException, which ends invoke.
                                String decodedSection = URLDecoder.decode(section, "UTF-8");

                                if (blacklistedNames.contains(decodedSection)) {
                                    ErrorReporter.report("Invalid local register section");
                                    return null;
                                }
                            }
                        }

                        // Each value must read as an int of 0 or more, and a non-numeric value
                        // makes getInt throw JSONException.
                        int section = expected.getInt(sectionKey);
                        if (section < 0) {
                            ErrorReporter.report("Invalid local register section");
                            return null;
                        }
                    }

                    // A random id is made for each call and serves as both the row key and the
                    // return value.
                    final String preparationId = UUID.randomUUID().toString();

                    long currentRevision = 0L;
                    // An absent watermark counts as 0.
                    long watermark = header.optLong(
                            "_local_watermark", 0L
                    );

                    // The current revision comes from the projectionRevision meta entry, and a
                    // missing or unparsable entry leaves it at 0.
                    if (watermark >= 0L) {
                        final String revisionText = localPosDatabase.getMeta("projectionRevision");
                        if (revisionText != null) {
                            final Long parsedRevision = NumberParsing.toLongOrNull(revisionText);
                            if (parsedRevision != null) {
                                currentRevision = parsedRevision;

                            } else {
                                currentRevision = 0L;
                            }
                        }
                    }

                    // The watermark must lie between 0 and the current revision: with revision 7,
                    // a watermark of 7 passes and 8 fails, and with no revision stored only 0
                    // passes.
                    if (watermark < 0L || watermark > currentRevision) {
                        ErrorReporter.report("Invalid preparation watermark");

                        return null;
                    }

                    // The parsed number is written back, so an absent watermark is stored as 0.
                    header.put(
                            "_local_watermark", watermark
                    );

                    final SQLiteDatabase writableDatabase = localPosDatabase.getWritableDatabase();
                    final ContentValues contentValues = new ContentValues();

                    final String id2 = "id";
                    contentValues.put(id2, preparationId);

                    String name = "header";
                    final String headerText = header.toString();

                    contentValues.put(name, headerText);

                    name = "expected";
                    final String expectedText = expected.toString();

                    contentValues.put(name, expectedText);
                    // insertOrThrow throws SQLException on failure instead of returning -1, so a
                    // failed write never returns the new id.
                    writableDatabase.insertOrThrow("snapshots", null, contentValues);

                    return preparationId;
                }

                case 2: {
                    final Object arg0 = this.arg0;
                    final Object arg1 = this.arg1;
                    final Object arg2 = this.arg2;

                    JsonReader jsonReader = (JsonReader) arg0;
                    LocalPosDatabase db = (LocalPosDatabase) arg1;
                    final LongRef ref = (LongRef) arg2;

                    // The reader must be at the start of an array, and each element must be a JSON
                    // object with sequence and mutationId.
                    jsonReader.beginArray();

                    while (jsonReader.hasNext()) {
                        final JSONObject mutation = (JSONObject) LocalPosDatabase.readJsonValue(jsonReader);

                        long sequence = mutation.getLong("sequence");

                        String sequenceText = String.valueOf(sequence);
                        // nextSequence is overwritten for each element, so it ends as the last
                        // element's sequence, while ref keeps one past the largest: for sequences
                        // 3, 5, 4 the meta holds 4 and ref becomes at least 6.
                        db.putMeta("nextSequence", sequenceText);

                        String mutationId = mutation.getString("mutationId");

                        // Each mutation is stored under its mutationId through commitSnapshot.
                        db.commitSnapshot("mutation", mutationId, mutation, null);
                        ref.element = Math.max(ref.element, sequence + 1L);
                    }

                    jsonReader.endArray();

                    final Unit view = Unit.INSTANCE;

                    return view;
                }

                default: {
                    final Object arg0 = this.arg0;
                    final Object arg1 = this.arg1;
                    final Object arg2 = this.arg2;

                    final SessionSetup setup = (SessionSetup) arg0;
                    final GraphFactory factory = (GraphFactory) arg1;
                    final SessionOptions options = (SessionOptions) arg2;

                    // The session config is used only when the session state reports ready;
                    // otherwise value is null and mode 0 is used.
                    final ConnectedScreenResources value =
                            ((SessionState) setup.sessionState.getValue())
                                    .isReady()
                            ? (ConnectedScreenResources) setup.sessionConfig.getValue()
                            : null;

                    int customOperatingMode;
                    if (value != null) {
                        customOperatingMode = value.operatingMode;
                        if (customOperatingMode == 1) {
                            customOperatingMode = 1;
                        } else if (customOperatingMode != 0) {
                            if (customOperatingMode == 0 || customOperatingMode == 1) {
                                Log.e("",
                                        "Custom operating mode " + customOperatingMode + " conflicts with standard modes"
                                );
                                ErrorReporter.report("kotlin.Unit");
                                return null;
                            }
                        } else {
                            customOperatingMode = 0;
                        }
                    } else {
                        customOperatingMode = 0;
                    }

                    // The factory gets the mode, the config or null, the options and both
                    // parameter maps as read at this moment.
                    final Object graph = factory.create(
                            customOperatingMode,
                            value,
                            false,
                            options,
                            null,
                            (Map) setup.defaultParameters.getValue(),
                            (Map) setup.requiredParameters.getValue()
                    );

                    return graph;
                }
            }
        } catch (Throwable e) {
            // invoke declares no checked exceptions, so JSONException,
            // UnsupportedEncodingException and the like are rethrown as they are instead of being
            // wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
