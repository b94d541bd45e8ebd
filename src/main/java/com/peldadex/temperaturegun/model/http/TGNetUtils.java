/*
 * Lazily created singleton that sends the app's HTTP requests through OkGo and delivers typed
 * results to an HttpResponse listener. Each request method builds its body with a shared
 * BaseJsonGenerator and posts it as JSON with postJson. The reply is then parsed either inline or
 * by MyStringCallback. Every URL passes through server, so setting the tg.server system property
 * redirects both the fixed API host and the update host at request time. Requests carry a caller
 * tag, so cancelTag can drop all of a screen's pending calls together.
 */
package com.peldadex.temperaturegun.model.http;

import com.peldadex.btcomlib.models.beans.UpdateVersionBean;
import com.peldadex.btcomlib.models.https.MyStringCallback;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.BaseResponse;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData2;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData3;
import com.peldadex.btcomlib.models.https.responses.LoginResponse;
import com.peldadex.btcomlib.models.https.responses.RegisterResponse;
import com.peldadex.btcomlib.models.https.responses.getEmailValidateCodeResponse;
import com.peldadex.btcomlib.utils.AppUtils;
import com.peldadex.btcomlib.utils.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TGNetUtils {
    private static final String TAG = "TGNetUtils";
    /**
     * Status messages handed to listeners: request failed, request succeeded but parsing failed,
     * and request and parsing both succeeded.
     */
    static final String R_F = "请求失败";
    static final String R_S_R_F = "请求成功，解析失败";
    static final String R_S_R_S = "请求成功,解析成功";
    /**
     * Created once in the constructor and reused by every request builder.
     */
    private BaseJsonGenerator mBaseJsonGenerator;
    private static TGNetUtils instance;

    private TGNetUtils() {
        //工具类
        mBaseJsonGenerator = new BaseJsonGenerator();
    }

    /**
     * Double-checked creation: the unlocked check skips synchronization after the first call, and
     * the second check inside the lock keeps two threads from each creating an instance.
     */
    public static TGNetUtils getInstance() {
        if (instance == null) {
            synchronized (TGNetUtils.class) {
                if (instance == null) {
                    instance = new TGNetUtils();
                }
            }
        }
        return instance;
    }

    //################常规的请求开始####################################
    /**
     * 系统属性 tg.server（如 http://127.0.0.1:18080）设置时，固定的服务器地址和升级地址都换成它；
     * 每次请求时读取
     */
    static String server(String url) {
        String server = System.getProperty("tg.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        // Only these two exact prefixes are replaced; URLs on any other host pass through as they
        // are.
        return url.replace("http://203.0.113.10:8080", server).replace("http://updates.example", server);
    }

    //文件下载
    public void getFileDownLoad(Object tag, String url, FileCallback callback) {
        // The tag lets cancelTag stop this download later; callback receives the progress updates
        // and the saved file.
        OkGo.get(server(url)).tag(tag).execute(callback);
    }

    public void cancelTag( Object tag){
        // Cancels every pending OkGo request that was started with this tag.
        OkGo.getInstance().cancelTag(tag);
    }
    public void post(Object tag, String url, StringCallback callback) {
        post(tag, url, null, callback);//不带参数的post请求
    }

    public void post(Object tag, String url, HttpParams params, StringCallback callback) {
        OkGo.post(server(url))
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * upJson sends jsonData as the request body with a JSON content type instead of form
     * parameters.
     */
    public void postJson(Object tag, String url, String jsonData, StringCallback callback) {
        OkGo.post(server(url))
                .tag(tag)
                .upJson(jsonData)
                .execute(callback);
    }
    //################常规的请求结束####################################
    //################特殊的请求开始####################################

    /**
     * 注册请求
     */
    public void registerRequest(Object tag, String nickName, String email, String password, String birthday, int height, int weight, int sex, int profession, String code,int type,final HttpResponse<RegisterResponse> httpResponse) {
        // Parses the reply with Gson. A non-null object is reported as success with the raw text,
        // and a null parse as failure with the raw text. A network or HTTP error is reported as
        // failure with null data and null text. The other inline request methods below follow the
        // same pattern.
        postJson(tag, "http://203.0.113.10:8080/ftbc/user/register", mBaseJsonGenerator.getRegisterRJ(nickName, email, password, birthday, height, weight, sex, profession,code,type), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                RegisterResponse registerResponse = GsonUtils.getInstance().fromJson(s, RegisterResponse.class);
                if (registerResponse != null) {
                    httpResponse.result(true, R_S_R_S, registerResponse, s);
                } else {
                    httpResponse.result(false, R_S_R_F, null, s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null, null);
            }
        });
    }


    public void getEmailValidateCodeRequest(Object tag, String email, int type, final HttpResponse<getEmailValidateCodeResponse> httpResponse) {
        // Adds AppUtils.getLocalStr() as the local field alongside email and type.
        postJson(tag, "http://203.0.113.10:8080/ftbc/user/send/validate/code", mBaseJsonGenerator.getEmailValidateRJ(email, type, AppUtils.getLocalStr()), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                getEmailValidateCodeResponse validateCodeResponse = GsonUtils.getInstance().fromJson(s, getEmailValidateCodeResponse.class);
                if (validateCodeResponse != null) {
                    httpResponse.result(true, R_S_R_S, validateCodeResponse, s);
                } else {
                    httpResponse.result(false, R_S_R_F, null, s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null, null);
            }
        });
    }

    public void findPassWord(Object tag, String email, String newPassword, String code, final HttpResponse<BaseResponse> httpResponse) {
        // The body is built from a HashMap, so the field order in the JSON follows hash iteration,
        // not the put order.
        Map<String, Serializable> map = new HashMap<>();
        map.put("email", email);
        map.put("newPassword", newPassword);
        map.put("code", code);
        postJson(tag, "http://203.0.113.10:8080/ftbc/user/retrieve/password", mBaseJsonGenerator.getMapRJ(map), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseResponse baseResponse = GsonUtils.getInstance().fromJson(s, BaseResponse.class);
                if (baseResponse != null) {
                    httpResponse.result(true, R_S_R_S, baseResponse, s);
                } else {
                    httpResponse.result(false, R_S_R_F, null, s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null, null);
            }
        });
    }

    /**
     * 登录请求
     *
     * @param is_e : false:表示用户名、true:表示邮箱
     */
    public void loginRequest(Object tag, boolean is_e, String e_n, String password, final HttpResponse<LoginResponse> httpResponse) {
        // is_e decides whether e_n is sent under the email key or the nickName key.
        postJson(tag, "http://203.0.113.10:8080/ftbc/user/login", mBaseJsonGenerator.getLoginRJ(is_e, e_n, password), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoginResponse loginResponse = GsonUtils.getInstance().fromJson(s, LoginResponse.class);
                if (loginResponse != null) {
                    httpResponse.result(true, R_S_R_S, loginResponse, s);
                } else {
                    httpResponse.result(false, R_S_R_F, null, s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null, null);
            }
        });
    }

    /**
     * 上传温度数据
     */
    public void uploadTem(Object tag, long userId, float temperature, int tempType, String testDate, final HttpResponse<BaseResponse> httpResponse) {
        // userId goes in as a Long and temperature as a Float, both written bare by getMapRJ;
        // testDate is sent as the given string.
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", userId);
        map.put("temperature", temperature);
        map.put("tempType", tempType);
        map.put("testDate", testDate);
        postJson(tag, "http://203.0.113.10:8080/ftbc/temperature/upload", mBaseJsonGenerator.getMapRJ(map), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoginResponse loginResponse = GsonUtils.getInstance().fromJson(s, LoginResponse.class);
                if (loginResponse != null) {
                    httpResponse.result(true, R_S_R_S, loginResponse, s);
                } else {
                    httpResponse.result(false, R_S_R_F, null, s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null, null);
            }
        });
    }

    //根据startIndex,pageSize,tempType参数获取当前用户数据
    public void getTempertureData1(Object tag, long userId, int startIndex, int pageSize, int tempType, final HttpResponse<GetTempertureData> httpResponse) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", userId);
        map.put("startIndex", startIndex);
        map.put("pageSize", pageSize);
        map.put("tempType", tempType);
        // Parsing the reply and reporting to httpResponse are left to MyStringCallback, using the
        // target class.
        postJson(tag, "http://203.0.113.10:8080/ftbc/temperature/get/page/data", mBaseJsonGenerator.getMapRJ(map),new MyStringCallback<GetTempertureData>(httpResponse,GetTempertureData.class));
    }
    //根据userId,startIndex,pageSize查询数据
    public void getTempertureData13(Object tag, long userId, int startIndex, int pageSize, final HttpResponse<GetTempertureData> httpResponse) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", userId);
        map.put("startIndex", startIndex);
        map.put("pageSize", pageSize);
        // Same endpoint as getTempertureData1, but without a tempType field.
        postJson(tag, "http://203.0.113.10:8080/ftbc/temperature/get/page/data", mBaseJsonGenerator.getMapRJ(map),new MyStringCallback<GetTempertureData>(httpResponse,GetTempertureData.class));
    }

    //根据startTime and  endTime来查询数据
    public void getTempertureData12(Object tag, long userId, int tempType,String startTime,String endTime, final HttpResponse<GetTempertureData> httpResponse) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", userId);
        // A startIndex of 0 with a pageSize of 10000 requests the whole time range as a single
        // page.
        map.put("startIndex", 0);
        map.put("pageSize", 10000);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("tempType", tempType);
        postJson(tag, "http://203.0.113.10:8080/ftbc/temperature/get/page/data", mBaseJsonGenerator.getMapRJ(map),new MyStringCallback<GetTempertureData>(httpResponse,GetTempertureData.class));
    }

    //根据当前时间来获取最后一次数据
    public void getTempertureData2(Object tag, long userId, String startTimeStr, final HttpResponse<GetTempertureData2> httpResponse) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", userId);
        // startTimeStr is sent under the testDate key to the latest-record endpoint.
        map.put("testDate", startTimeStr);
        postJson(tag, "http://203.0.113.10:8080/ftbc/temperature/get/late/data", mBaseJsonGenerator.getMapRJ(map),new MyStringCallback<GetTempertureData2>(httpResponse,GetTempertureData2.class));
    }

    //分页获取每天的最后一次数据，每页30条
    public void getEveryDayLastDatas(Object tag, long userId,int tpye, int pageIndex,final HttpResponse<GetTempertureData3> httpResponse) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", userId);
        map.put("tempType",tpye);
        // pageIndex is sent as startIndex, with a fixed page size of 30.
        map.put("startIndex", pageIndex);
        map.put("pageSize", 30);
        postJson(tag, "http://203.0.113.10:8080/ftbc/temperature/get/late/data/day/by/page", mBaseJsonGenerator.getMapRJ(map),new MyStringCallback<GetTempertureData3>(httpResponse,GetTempertureData3.class));
    }


    public void getUpdateVersionJson(Object tag, final HttpResponse<UpdateVersionBean> httpResponse) {
        // Posts with no body to the update host, which server can redirect. The raw
        // MyStringCallback parses the reply into UpdateVersionBean.
        OkGo.post(server("http://updates.example/apk_update/temperaturegun_apk/version.json"))
                .tag(tag)
                .execute(new MyStringCallback(httpResponse, UpdateVersionBean.class));
    }
    public void updateInfo(Object tag,Map<String, Serializable> map, final HttpResponse<BaseResponse> httpResponse){
        // The caller's map goes straight to getMapRJ, so it must hold at least one entry, and only
        // String, Integer, Float or Long values are written with a value.
        postJson(tag, "http://203.0.113.10:8080/ftbc/user/update/info", mBaseJsonGenerator.getMapRJ(map),new MyStringCallback<BaseResponse>(httpResponse,BaseResponse.class));
    }
    //################特殊的请求结束####################################
}
