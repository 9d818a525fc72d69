/*
 * Holds default AuthOptions; its static block builds profile and email Scope objects and keeps
 * neither.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final AuthOptions defaultOptions = new AuthOptions((byte) 0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
