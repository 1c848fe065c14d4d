/*
 * Singleton access to password creation. The result depends on neither argument: it is eight
 * characters drawn uniformly from RandomIdGenerator's 62 letters and digits.
 */
package com.common.lib.util;

import android.content.Context;

/**
 * Password for an account the SDK registers by itself.
 */
public class PasswordGenerator {

    private static final PasswordGenerator INSTANCE = new PasswordGenerator();

    public static PasswordGenerator getInstance() {
        return INSTANCE;
    }

    // A random 8-character password
    public String generatePassword(Context context, String userName) {
        return RandomIdGenerator.randomPassword();
    }
}
