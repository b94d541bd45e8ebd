/*
 * Checks that a string, once trimmed, looks like an email address.
 */
package com.peldadex.btcomlib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class VerifyUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 邮箱格式是否正确
     */
    public static boolean emailFormat(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}
