/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lowercase hex characters. It
 * returns an empty string for null or empty input, or when MD5 is unavailable.
 */
package com.weldemex.otolibs.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * md5
     */
    public static String getStringMd5(String input) {
        if (TextUtils.isEmpty(input))
            return "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] inputByteArray = input.getBytes();
            messageDigest.update(inputByteArray);
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte item : resultByteArray) {
                // The 0xFF mask turns byte -1 into 255 ("ff"), and single digits are padded, so
                // 0x0A becomes "0a".
                String hex = Integer.toHexString(0xFF & item);
                if (hex.length() == 1) {
                    stringBuilder.append("0").append(hex);
                } else {
                    stringBuilder.append(hex);
                }
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
