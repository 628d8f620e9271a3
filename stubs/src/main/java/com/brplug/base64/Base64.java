package com.brplug.base64;

import java.nio.charset.StandardCharsets;

/** Replacement for the plug-in's Base64 helper: standard Base64 of UTF-8 text, by java.util.Base64. */
public final class Base64 {

    private Base64() {
    }

    /** Base64 of the text's UTF-8 bytes. */
    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The UTF-8 text whose Base64 is given. */
    public static String decode(String text) {
        return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
