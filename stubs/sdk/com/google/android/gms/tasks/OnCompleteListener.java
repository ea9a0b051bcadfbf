package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnCompleteListener (the library is not served here).
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
