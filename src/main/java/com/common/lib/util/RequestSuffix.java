/*
 * Returns the first eight characters of a random UUID's text, which are its first group of eight
 * hex digits.
 */
package com.common.lib.util;

import java.util.UUID;

public class RequestSuffix {

    // A short random token
    public static String generate() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
