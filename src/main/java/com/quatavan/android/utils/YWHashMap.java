package com.quatavan.android.utils;

import java.util.HashMap;

/**
 * Request data, made from its first pair; put returns the map so that pairs chain.
 */
public class YWHashMap extends HashMap<String, Object> {

    public YWHashMap(String key, Object value) {
        put(key, value);
    }

    @Override
    public YWHashMap put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
