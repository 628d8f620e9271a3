package com.quatavan.android.event;

/**
 * Receives the device's OAID.
 */
public interface YWOAIDListener {

    void onOAID(String oaid);
}
