/*
 * Computes the MD5 digest of a byte array as a 32-character lowercase hex string.
 */
package com.common.lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5Hex(byte[] src){
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string if the platform has no MD5 provider.
            return "";
        }
        m.update(src);
        byte s[] = m.digest();
        StringBuffer result = new StringBuffer();
        for(int i = 0;i<s.length;i++){
            int a = s[i]&0xff;
            // Each byte is masked to 0–255 and padded to two digits: 0x0a gives "0a", and -1 gives
            // "ff".
            if(a<0x10)
                result.append("0");
            result.append(Integer.toString(a,16));
        }
        return result.toString();
    }
}
