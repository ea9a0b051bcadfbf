package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google sign-in (the service is not rebuilt here). The phone has one account, named
 * by the system property playGames.account ("Player" when unset); it stays signed in while the
 * app runs.
 */
public final class GoogleSignIn {

    /** Test hook: while true, silent sign-in answers SIGN_IN_REQUIRED. */
    public static boolean signInRequired;

    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Test hook: a new app start, signed out. */
    public static void reset() {
        signInRequired = false;
        lastSignedInAccount = null;
    }
}
