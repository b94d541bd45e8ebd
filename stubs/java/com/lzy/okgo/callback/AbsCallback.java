// Stand-in for the OkGo HTTP library (not served): what StringCallback and FileCallback share.
package com.lzy.okgo.callback;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** Runs on the network thread; main is the main-thread handler for progress reports. */
    public abstract T convertSuccess(Response response, Handler main) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
