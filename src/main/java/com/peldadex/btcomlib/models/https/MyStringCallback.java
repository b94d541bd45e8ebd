/*
 * Adapts an OkGo string callback to HttpResponse. On success the body is parsed with Gson into
 * clazz and either the bean or a parse failure is reported. On error a failure with a null bean
 * and null json is reported.
 */
package com.peldadex.btcomlib.models.https;

import com.lzy.okgo.callback.StringCallback;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.utils.GsonUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 把返回的字符串用 Gson 解析成 clazz，再交给 HttpResponse
 */
public class MyStringCallback<T> extends StringCallback {
    private HttpResponse<T> httpResponse;
    private Class<T> clazz;

    public MyStringCallback(HttpResponse<T> httpResponse, Class<T> clazz) {
        this.httpResponse = httpResponse;
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(String s, Call call, Response response) {
        // GsonUtils returns null on a parse error, and Gson also yields null for an empty body. A
        // null bean here therefore means the body did not give a clazz object.
        T bean = GsonUtils.getInstance().fromJson(s, clazz);
        if (bean != null) {
            httpResponse.result(true, "请求成功,解析成功", bean, s);
        } else {
            httpResponse.result(false, "请求成功，解析失败", null, s);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // Lets the base class handle the error first, then reports failure; the raw json is null
        // because no body is passed on.
        super.onError(call, response, e);
        httpResponse.result(false, "请求失败", null, null);
    }
}
