package com.google.android.gms.games;

/**
 * Stand-in for Play Games' AnnotatedData (the service is not rebuilt here): the data a load
 * returned, or null when there was none.
 */
public class AnnotatedData<T> {

    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
