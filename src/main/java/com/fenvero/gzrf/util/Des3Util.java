/*
 * Encrypts text with Triple DES in ECB mode with PKCS5 padding and returns Base64 without line
 * breaks. Any failure, such as a bad key, is logged and comes back as an empty string, so callers
 * must check for that value because no exception reaches them.
 */
package com.fenvero.gzrf.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加密：密钥为 24 字节字符串，明文按 UTF-8，密文为 Base64 文本
 */
public class Des3Util {

    private static final String TAG = "Des3Util";

    public static String encrypt(String plainText, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return "";
        }
    }
}
