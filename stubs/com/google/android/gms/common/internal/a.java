/*
 * Stand-in for the obfuscated Play services class com.google.android.gms.common.internal.a
 * (BaseGmsClient), not the real code: o holds the connection-failed listener, w the scopes, and
 * l asks for the remote service.
 */
package com.google.android.gms.common.internal;

import java.util.Set;

import unnamed.NullTypeTag;

public abstract class a {
    public NullTypeTag o;
    public Set w;

    public void l(Object accountAccessor, Set scopes) {
    }
}
