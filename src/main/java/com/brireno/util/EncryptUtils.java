/*
 * Hashes a string to MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.brireno.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String toMD5(String s) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest;
        try {
            digest = md.digest(s.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The & 0xf after the shift drops the sign-extended bits of negative bytes, so byte
            // 0xA3 yields 'a' then '3', never a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
