/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.peldadex.btcomlib.utils;

import com.peldadex.btcomlib.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * UTF-8 字节的 MD5, 32 位小写十六进制
     */
    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff avoids sign extension, so byte -1 becomes ff rather than
                // ffffffff.
                String hex = Integer.toHexString(b & 0xff);
                // Pads single digits, so 0x0a becomes 0a and every byte keeps exactly two
                // characters.
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("MD5Utils", e.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("MD5Utils", e.toString());
        }
        // Reached only when MD5 or UTF-8 is unavailable; callers then get an empty string.
        return "";
    }
}
