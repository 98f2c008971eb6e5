/*
 * Delegates MD5 hashing of text to EncryptUtils.toMD5 and adds nothing of its own; its checked
 * exception passes straight through.
 */
package com.brireno.juyouqu.utils;

import com.brireno.util.EncryptUtils;

import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        return EncryptUtils.toMD5(text);
    }
}
