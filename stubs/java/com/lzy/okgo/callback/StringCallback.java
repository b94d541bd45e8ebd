// Stand-in for the OkGo HTTP library (not served): hands the response body on as a String.
package com.lzy.okgo.callback;

import android.os.Handler;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertSuccess(Response response, Handler main) throws Exception {
        return response.body().string();
    }
}
