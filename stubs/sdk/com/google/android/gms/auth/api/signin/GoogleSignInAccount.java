package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google account signed in to Play Games (the service is not rebuilt here).
 */
public class GoogleSignInAccount {

    private final String displayName;

    public GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
