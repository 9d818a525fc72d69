/*
 * Stand-in for play-services' com.google.android.gms.common.api.Status (obfuscated fields), not
 * the real library code: R is the status code (0 or less is success), T the resolution intent.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {
    public final int R;
    public final PendingIntent T;

    public Status(int statusCode, PendingIntent resolution) {
        this.R = statusCode;
        this.T = resolution;
    }
}
