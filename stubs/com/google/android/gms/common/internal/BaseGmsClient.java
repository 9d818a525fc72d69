/*
 * Stand-in for Play services' com.google.android.gms.common.internal.BaseGmsClient, not the real
 * code: connectionFailedListener holds the connection-failed listener, scopes the scopes, and
 * getRemoteService asks for the remote service.
 */
package com.google.android.gms.common.internal;

import java.util.Set;

import unnamed.NullTypeTag;

public abstract class BaseGmsClient {
    public NullTypeTag connectionFailedListener;
    public Set scopes;

    public void getRemoteService(Object accountAccessor, Set scopes) {
    }
}
