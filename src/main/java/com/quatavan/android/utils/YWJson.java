/*
 * Turns a bean into a JSONObject by reflection, walking from its own class up through its
 * superclasses and stopping before Object. Static and synthetic fields are skipped.
 */
package com.quatavan.android.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes a bean as JSON text: every instance field, those of its superclasses too.
 */
public class YWJson {

    public static String toJson(Object bean) {
        // A null bean gives the JSON literal null.
        if (bean == null) return "null";
        JSONObject json = new JSONObject();
        for (Class<?> clz = bean.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                // json.has skips a name that is already written. Subclasses are visited first, so
                // a subclass field hides a superclass field with the same name.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.has(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    // A null value is stored as JSONObject.NULL so that the key still appears,
                    // because org.json's put with a plain null removes the key.
                    json.put(field.getName(), value == null ? JSONObject.NULL : value);
                } catch (Throwable e) {
                    // An unreadable field is logged and left out, and the remaining fields are
                    // still read.
                    YWLogger.w(e, "Field not read [%s]", field.getName());
                }
            }
        }
        return json.toString();
    }
}
