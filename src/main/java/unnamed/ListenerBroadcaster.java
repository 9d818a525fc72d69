/*
 * Sends one LogRecord to every LogSender in its list, in insertion order; the list starts with
 * a single RemoteEventSender built from the given context and config.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class ListenerBroadcaster implements LogSender {
    public final ArrayList listeners;

    public ListenerBroadcaster(Context context, LoggingOptions listenerConfig) {
        ArrayList arrayList = new ArrayList();
        this.listeners = arrayList;
        arrayList.add(new RemoteEventSender(context, listenerConfig));
    }

    @Override // unnamed.LogSender
    public final void send(LogRecord event) {
        ArrayList arrayList = this.listeners;
        int size = arrayList.size();
        int i = 0;
        // Size is read once before the loop, so listeners added during a dispatch are not reached
        // in that pass.
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((LogSender) obj).send(event);
        }
    }
}
