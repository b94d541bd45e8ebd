/*
 * Encrypts and decrypts strings with DES, using a key built from the UTF-8 bytes of the MD5 text
 * of PASSWORD_ENC_SECRET, and carries the cipher bytes as Base64 text. Each method rebuilds the
 * key on every call and returns its input unchanged on any failure.
 */
package com.peldadex.btcomlib.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 字符串加密、解密
 */
public class StringEncryptDecryptUtils{
    // 密钥
    public static final String PASSWORD_ENC_SECRET = "PLACEHOLDER_SECRET";


    private String encryptStr(String str){
        try {
            // DESKeySpec reads only the first 8 bytes of the array it is given.
            DESKeySpec desKey = new DESKeySpec(MD5Utils.getMd5(PASSWORD_ENC_SECRET).getBytes("UTF-8"));
// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
// Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
// 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey);

            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure hands back the plain input, so a caller cannot tell encrypted output
            // from a failed call.
            return str;
        }

    }


    private String decryptStr(String str){
        try {
            DESKeySpec desKey = new DESKeySpec(MD5Utils.getMd5(PASSWORD_ENC_SECRET).getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            // Base64.decode with DEFAULT ignores the line breaks that the encode side adds.
            byte[] buf = Base64.decode(str, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] result = cipher.doFinal(buf);
            // The String constructor uses the platform charset, which on Android is UTF-8,
            // matching the bytes encrypted above.
            return new String(result);
        } catch (Exception e) {
            return str;
        }
    }


}
