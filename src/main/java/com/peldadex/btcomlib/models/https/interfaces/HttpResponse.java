package com.peldadex.btcomlib.models.https.interfaces;

/**
 * 网络请求结果回调（主线程）
 *
 * @param <T> 解析后的对象
 */
public interface HttpResponse<T> {
    /**
     * @param success 请求成功且解析成功
     * @param msg     结果说明
     * @param bean    解析得到的对象，失败时为 null
     * @param json    服务器返回的原始字符串，请求失败时为 null
     */
    void result(boolean success, String msg, T bean, String json);
}
