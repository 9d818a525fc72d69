/*
 * Stand-in for ML Kit's com.google.mlkit.common.internal.MlKitComponentDiscoveryService, not the
 * real library code: the service whose manifest meta-data lists the component registrars.
 */
package com.google.mlkit.common.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MlKitComponentDiscoveryService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
