/*
 * Gson model of a per-day temperature summary. Each DataBean holds that day's last reading, its
 * type code, and dayCount, the number of readings that day.
 */
package com.peldadex.btcomlib.models.https.responses;

import java.util.List;

/**
 * 每天的最后一条温度记录及当天的测量次数，最新的一天在前
 */
public class GetTempertureData3 extends BaseResponse {
    public ResultDataBean resultData;

    public static class ResultDataBean {
        public List<DataBean> data;

        public static class DataBean {
            public float temperature;
            public String testDate;
            public int dayCount;
            public int tempType;
        }
    }
}
