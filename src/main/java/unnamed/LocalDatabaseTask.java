/*
 * Transaction block over the offline store. Kind 0 settles a LAN stage left by an earlier
 * prepare that never finished: its staged changes are dropped and lan-stage is cleared.
 */
package unnamed;

public final class LocalDatabaseTask implements Task {
    public final LocalPosDatabase database;
    public final String stage;
    public final byte kind;

    public LocalDatabaseTask(LocalPosDatabase database, String stage, byte kind) {
        this.database = database;
        this.stage = stage;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        database.getWritableDatabase().delete("lan_stage_changes", "generation=?", new String[]{stage});
        database.deleteMeta("lan-stage");
        return Unit.INSTANCE;
    }
}
