/*
 * Builds random strings from a shared SecureRandom. Names use 36 characters (digits and lower-case
 * letters) and passwords use 62 (both cases and digits), both eight characters long. That gives
 * 36^8 ≈ 2.8 × 10^12 and 62^8 ≈ 2.2 × 10^14 possible values.
 */
package com.common.lib.util;

import java.security.SecureRandom;

public class RandomIdGenerator {

    private static final String DIGITS = "0123456789";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // Random lower-case letters and digits, used after the "NG" prefix
    public static String randomName() {
        return random(DIGITS + "abcdefghijklmnopqrstuvwxyz", 8);
    }

    public static String randomPassword() {
        return random(CHARS, 8);
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(n) is uniform over 0..n-1, so every character of the alphabet is equally
            // likely at each position.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
