/*
 * A Runnable whose role is chosen by kind. Kind 16 (on a LocalPeerService) is its periodic peer
 * refresh; kind 17 (on a Task) runs that task, as the peer service's pool does for connections
 * and exchanges; kind 20 (on a MediaPlayer) ends a QR alarm after its 8 seconds; kind 21 (on a set
 * of alarm keys) stops and unqueues those alarms; kind 23 (on a SunmiPrinter) binds the built-in
 * printer service.
 */
package unnamed;

public final class StartupScanTask implements Runnable {
    public final Object target;
    public final byte kind;

    public StartupScanTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                ((LocalPeerService) target).refreshPeers();
                return;
            case 17:
                ((Task) target).invoke();
                return;
            case 20: {
                // The 8-second cap of a QR alarm: the player is released if it still plays.
                android.media.MediaPlayer mediaPlayer = (android.media.MediaPlayer) target;
                if (AlarmPlayer.player == mediaPlayer) {
                    AlarmPlayer.INSTANCE.releasePlayer(mediaPlayer);
                }
                return;
            }
            case 21: {
                // Dismissed QR requests (a set of alarm keys): their queued alarms are dropped and
                // the one playing is stopped.
                java.util.Set keys = (java.util.Set) target;
                java.util.Iterator queued = AlarmPlayer.pendingQueue.iterator();
                while (queued.hasNext()) {
                    if (keys.contains(((AlarmKey) queued.next()).key)) queued.remove();
                }
                AlarmKey current = AlarmPlayer.current;
                if (current != null && keys.contains(current.key) && AlarmPlayer.player != null) {
                    AlarmPlayer.INSTANCE.releasePlayer(AlarmPlayer.player);
                }
                return;
            }
            case 23: {
                // Binds the built-in printer service once, from the UI thread, through the
                // application context (MainActivity.onDestroy unbinds it there).
                SunmiPrinter printer = (SunmiPrinter) target;
                if (!printer.detecting) {
                    android.content.Intent intent = new android.content.Intent("woyou.aidlservice.jiuiv5.IWoyouService")
                            .setPackage("woyou.aidlservice.jiuiv5");
                    printer.detecting = printer.activity.getApplicationContext()
                            .bindService(intent, printer.serviceConnection, android.content.Context.BIND_AUTO_CREATE);
                }
                return;
            }
            default:
                throw new IllegalStateException("StartupScanTask kind " + kind);
        }
    }
}
