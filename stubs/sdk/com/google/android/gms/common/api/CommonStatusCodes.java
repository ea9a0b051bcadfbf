package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' status codes (the library is not served here).
 */
public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;
}
