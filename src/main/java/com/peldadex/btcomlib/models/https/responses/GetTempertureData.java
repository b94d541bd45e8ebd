/*
 * Gson model of a paged temperature-record reply. resultData wraps a list of DataBean entries,
 * each with a test date string, a Celsius temperature and a type code. Gson fills fields by
 * reflection, so their names must match the JSON keys.
 */
package com.peldadex.btcomlib.models.https.responses;

import java.util.List;

/**
 * 分页的温度记录，最新的在前
 */
public class GetTempertureData extends BaseResponse {
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        /**
         * Stays null when the reply has no data key; check it before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /** yyyy-MM-dd HH:mm:ss */
            public String testDate;
            /** 摄氏度 */
            public float temperature;
            /** 1 耳温, 2 额温 */
            public int tempType;

            public String getTestDate() {
                return testDate;
            }

            public float getTemperature() {
                return temperature;
            }

            /**
             * The only setter here, so a temperature can be replaced after parsing.
             */
            public void setTemperature(float temperature) {
                this.temperature = temperature;
            }

            @Override
            public String toString() {
                return "DataBean{testDate=" + testDate + ", temperature=" + temperature + ", tempType=" + tempType + "}";
            }
        }
    }
}
