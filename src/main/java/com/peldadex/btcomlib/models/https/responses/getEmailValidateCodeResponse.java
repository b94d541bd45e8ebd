package com.peldadex.btcomlib.models.https.responses;

/**
 * 发送邮箱验证码返回
 */
public class getEmailValidateCodeResponse extends BaseResponse {
}
