/*
 * Holds process-wide mutable static settings: a channel number plus user, payment and host
 * strings.
 */
package com.quatavan.android.data;

public class QuataVanConfig {
    public static int walleChannel = 0x12345678;
    public static String userPhone = "";
    public static String userApi = "";
    public static String payPhone = "";
    public static String sdkHost = "";
}
