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

                    JSONObject jSONObject = (JSONObject) arg0;
                    final JSONObject jSONObject2 = (JSONObject) arg1;
                    final LocalPosDatabase localPosDatabase = (LocalPosDatabase) arg2;

                    if (jSONObject.toString().length() > 500 * 1024) {
                        ErrorReporter.report("Invalid local register preparation");

                        return null;
                    }

                    final int jSONObject2Length = jSONObject2.length();

                    if (jSONObject2Length < 1 || jSONObject2Length >= 513 || !jSONObject2.has("data.items")) {
                        ErrorReporter.report("Invalid local register preparation");

                        return null;
                    }

                    final Iterator<String> jSONObject2KeysIterator = jSONObject2.keys();

                    while (jSONObject2KeysIterator.hasNext()) {
                        final String jSONObject2Key = jSONObject2KeysIterator.next();
                        final Pattern matchPattern = Pattern.compile(
                                "(?:data|views)(?:\\.[A-Za-z0-9_%~!()'*-]+)+"
                        );

                        if (!matchPattern.matcher(jSONObject2Key).matches()) {
                            ErrorReporter.report("Invalid local register section");

                            return null;
                        }

                        final char[] charArray = new char[]{'.'};

                        List sections = StringUtils.split(jSONObject2Key, charArray);
                        String[] values = new String[] { "__proto__", "constructor", "prototype" };
                        List blacklistedNames = ListUtils.listOf(values);

                        if (!sections.isEmpty()) {
                            Iterator sectionsIterator = sections.iterator();
                            String section;

                            while (sectionsIterator.hasNext()) {
                                section = (String) sectionsIterator.next();
                                String decodedSection = URLDecoder.decode(section, "UTF-8");

                                if (blacklistedNames.contains(decodedSection)) {
                                    ErrorReporter.report("Invalid local register section");
                                    return null;
                                }
                            }
                        }

                        int section = jSONObject2.getInt(jSONObject2Key);
                        if (section < 0) {
                            ErrorReporter.report("Invalid local register section");
                            return null;
                        }
                    }

                    final String preparationId = UUID.randomUUID().toString();

                    long l = 0L;
                    long n2 = jSONObject.optLong(
                            "_local_watermark", 0L
                    );

                    if (n2 >= 0L) {
                        final String s3 = localPosDatabase.getMeta("projectionRevision");
                        if (s3 != null) {
                            final Long d = NumberParsing.toLongOrNull(s3);
                            if (d != null) {
                                l = d;

                            } else {
                                l = 0L;
                            }
                        }
                    }

                    if (n2 < 0L || n2 > l) {
                        ErrorReporter.report("Invalid preparation watermark");

                        return null;
                    }

                    jSONObject.put(
                            "_local_watermark", n2
                    );

                    final SQLiteDatabase writableDatabase = localPosDatabase.getWritableDatabase();
                    final ContentValues contentValues = new ContentValues();

                    final String id2 = "id";
                    contentValues.put(id2, preparationId);

                    String name = "header";
                    final String s = jSONObject.toString();

                    contentValues.put(name, s);

                    name = "expected";
                    final String s2 = jSONObject2.toString();

                    contentValues.put(name, s2);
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

                    jsonReader.beginArray();

                    while (jsonReader.hasNext()) {
                        final JSONObject mutation = (JSONObject) LocalPosDatabase.readJsonValue(jsonReader);

                        long sequence = mutation.getLong("sequence");

                        String next2 = String.valueOf(sequence);
                        db.putMeta("nextSequence", next2);

                        String mutationId = mutation.getString("mutationId");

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

                    final Object s = factory.create(
                            customOperatingMode,
                            value,
                            false,
                            options,
                            null,
                            (Map) setup.defaultParameters.getValue(),
                            (Map) setup.requiredParameters.getValue()
                    );

                    return s;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
