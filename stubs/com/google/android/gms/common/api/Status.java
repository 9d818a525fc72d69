/*
 * Stand-in for play-services' com.google.android.gms.common.api.Status, not the real library code:
 * statusCode (0 or less is success) and resolution, the resolution intent.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {
    public final int statusCode;
    public final PendingIntent resolution;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }
}
