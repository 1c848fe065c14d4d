/*
 * Decrypts Base64 text that was DES-encrypted in CBC mode with PKCS5 padding, using a key derived
 * from a string and a fixed IV. decrypt builds the key through buildKey, picks a Base64 decoder by
 * API level and returns the UTF-8 plaintext.
 */
package com.common.lib.util;

import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    private static final String CHARSET_NAME = "utf-8";
    private static final int VALUE = 8;

    public static String decrypt(String key, String str) {
        // A null key or one under 8 characters throws before any decoding; a null str returns
        // null.
        if ((key == null) || (key.length() < VALUE)) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        if (str == null) {
            return null;
        }
        try {
            Key k = buildKey(key);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, k, new IvParameterSpec("12345678".getBytes(CHARSET_NAME)));


            // java.util.Base64 exists only from API 26, and its MIME decoder skips line breaks;
            // older devices use Base64Util instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                Log.e("GameDESUtil", "decrypt: base64 --- >   " + Base64.getMimeDecoder().decode(str.getBytes("utf-8")));
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(str.getBytes("utf-8"))), "utf-8");

            } else {
                return new String(cipher.doFinal(Base64Util.decode(str)), CHARSET_NAME);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as bad Base64 or bad padding, is printed and the input string is
        // returned unchanged.
        return str;
    }

    private static Key buildKey(String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key, so longer keys that share
        // those bytes give the same key.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(CHARSET_NAME));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        return factory.generateSecret(keySpec);
    }


}
