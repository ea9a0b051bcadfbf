/*
 * Unlike Play services, silent sign-in here succeeds at once, as account playGames.account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's client (the service is not rebuilt here).
 */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signInRequired) {
            return new Task<>(null, new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(System.getProperty("playGames.account", "Player"));
        return new Task<>(GoogleSignIn.lastSignedInAccount, null);
    }

    /** The sign-in screen. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
