package com.quatavan.android.event;

/**
 * Receives one value, such as a dialog that was tapped or the result of a request.
 */
public interface YWValueListener<T> {

    void onValue(T value);
}
