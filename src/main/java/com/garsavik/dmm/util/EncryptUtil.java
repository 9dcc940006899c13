/*
 * init copies paramMap's "key" as it is: a missing entry leaves key null, and a non-String value
 * throws ClassCastException.
 */
package com.garsavik.dmm.util;

import com.garsavik.dmm.MainActivity;

/**
 * Holds the signing key that start-up hands over in paramMap's "key".
 */
public final class EncryptUtil {
    public static String key;

    public static void init() {
        key = (String) MainActivity.paramMap.get("key");
    }
}
