/*
 * Gson model of the login reply; resultData holds the user's id, nickname, email, sex and
 * birthday.
 */
package com.peldadex.btcomlib.models.https.responses;

/**
 * 登录返回的用户信息
 */
public class LoginResponse extends BaseResponse {
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        /**
         * A long; Gson leaves it 0 if the key is absent.
         */
        private long userId;
        private String nickName;
        private String email;
        private int sex;
        /**
         * Public with no getter, unlike the other fields, which are private with getters.
         */
        public String birthday;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getEmail() {
            return email;
        }

        public int getSex() {
            return sex;
        }
    }
}
