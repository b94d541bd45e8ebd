/*
 * Builds JSON request bodies by hand for the user endpoints. Login and email or nickname checks
 * use fixed-shape bodies; other requests use a generic writer over a map of String, Integer, Float
 * or Long values. String values pass through escape so quotes and backslashes stay inside their
 * JSON strings, while keys are written exactly as given.
 */
package com.peldadex.temperaturegun.model.http;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseJsonGenerator {
    /**
     * Body for a validation-code request; email, type and the locale string go into the map
     * unchanged.
     */
    public String getEmailValidateRJ(String email, int type,String localString) {
        Map<String, Serializable> map = new HashMap();
        map.put("email", email);
        map.put("type", type);
        map.put("local",localString);
        return getMapRJ(map);
    }

    /**
     * Required fields are always written. Optional ones are left out when birthday is empty,
     * height or weight is not positive, or sex or profession is negative, so callers pass such
     * values to mean unset.
     */
    public String getRegisterRJ(String nickName, String email, String password, String birthday, int height, int weight, int sex, int profession,String code,int type) {
        Map<String, Serializable> map = new HashMap();
        map.put("nickName", nickName);
        map.put("email", email);
        map.put("password", password);
        map.put("code",code);
        map.put("type", type);
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        }
        if (height > 0) {
            map.put("height", height);
        }
        if (weight > 0) {
            map.put("weight", weight);
        }
        if (sex >= 0) {
            map.put("sex", sex);
        }
        if (profession >= 0) {
            map.put("profession", profession);
        }
        return getMapRJ(map);
    }

    /**
     * is_e picks the key for e_n: true writes email, false writes nickName, giving one flat object
     * with that field and password.
     */
    public String getLoginRJ(boolean is_e, String e_n, String password) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (!is_e) {
            sb.append("\"nickName\":");
        } else {
            sb.append("\"email\":");
        }
        // escape returns null for a null input, and StringBuilder appends that as the text null,
        // so a null value is sent as the quoted string "null".
        sb.append("\"").append(escape(e_n)).append("\",")
                .append("\"password\":\"")
                .append(escape(password)).append("\"}");
        return sb.toString();
    }


    private boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string
    private String escape(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Same shape as the login body, but with a single field chosen by isEmail.
     */
    public String getEmailorNicknameValidateRJ(String str, boolean isEmail) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (isEmail) {
            sb.append("\"email\":");
        } else {
            sb.append("\"nickName\":");
        }
        sb.append("\"").append(escape(str)).append("\"}");
        return sb.toString();
    }

    /**
     * Writes one pair per entry in HashMap iteration order, which need not match insertion order.
     * Strings are quoted and escaped; Integer, Float and Long values are written bare.
     */
    public String getMapRJ(Map<String, Serializable> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key : map.keySet()) {
            sb.append("\"");
            sb.append(key);
            sb.append("\":");
            Serializable value = map.get(key);
            if (value instanceof String) {
                sb.append("\"");
                sb.append(escape((String) value));
                sb.append("\"");
            } else if (value instanceof Integer) {
                sb.append(value);
            } else if (value instanceof Float) {
                sb.append(value);
            } else if (value instanceof Long) {
                sb.append(value);
            }
            sb.append(",");
        }
        // Drops the trailing comma. With an empty map there is none, so lastIndexOf gives -1 and
        // deleteCharAt throws; every caller must add at least one entry.
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append("}");
        return sb.toString();
    }
}
