/*
 * Top-level portal response: a success flag plus a data object whose common field carries JSON as
 * plain text, which callers parse in a second step.
 */
package com.drabetro.ctmediacloud.base;

/**
 * 门户接口的返回：{"state":…, "data":{"common":…}}
 */
public class BaseResultEntity {
    private boolean state;
    private Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stays null when the response has no common value.
         */
        private String common;

        /**
         * @return common 的 JSON 文本
         */
        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }
    }
}
