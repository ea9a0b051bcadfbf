package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException (the library is not served here): a failed
 * call with its status code from CommonStatusCodes.
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
