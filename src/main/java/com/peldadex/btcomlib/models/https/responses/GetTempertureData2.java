package com.peldadex.btcomlib.models.https.responses;

/**
 * 某时间之前的最后一条温度记录
 */
public class GetTempertureData2 extends BaseResponse {
}
