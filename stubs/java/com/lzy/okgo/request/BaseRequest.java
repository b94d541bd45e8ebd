// Stand-in for the OkGo HTTP library (not served): a GET or POST request, sent with okhttp3;
// the callback runs on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest {
    private final String method;
    private final String url;
    private Object tag;
    private RequestBody body;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The argument is ignored and an empty form body is always sent, unlike OkGo, which adds the
     * given parameters to the request.
     */
    public BaseRequest params(HttpParams params) {
        body = new FormBody.Builder().build();
        return this;
    }

    public BaseRequest upJson(String json) {
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return this;
    }

    /**
     * Unlike OkGo, no onBefore or onAfter is called; only onSuccess or onError runs, posted to the
     * main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if ("POST".equals(method)) {
            builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (call.isCanceled()) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T t = callback.convertSuccess(response, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(t, call, response);
                        }
                    });
                } catch (final Exception e) {
                    if (call.isCanceled()) return;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
