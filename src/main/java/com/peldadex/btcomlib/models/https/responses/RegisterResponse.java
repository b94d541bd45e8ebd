package com.peldadex.btcomlib.models.https.responses;

/**
 * 注册返回
 */
public class RegisterResponse extends BaseResponse {
}
