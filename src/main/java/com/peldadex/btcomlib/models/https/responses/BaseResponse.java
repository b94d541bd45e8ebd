/*
 * Common base for server replies, holding only resultCode; toString prints the actual subclass
 * name with that code.
 */
package com.peldadex.btcomlib.models.https.responses;

/**
 * 服务器返回的公共部分：resultCode 0 成功，其余见各界面
 */
public class BaseResponse {
    public int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{resultCode=" + resultCode + "}";
    }
}
