/*
 * Wraps the list of welfare entries. Each DataBean holds three raw ints: a pop-up code, a type and
 * the welfare id, none of them checked.
 */
package com.example.zonghenggongkao.Bean;

import java.util.List;

/** The welfare entries offered to the user. */
public class JudgeFirstBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as an int code rather than a boolean, so the meaning of each value is decided by
         * the reader.
         */
        private int popUp;
        private int type;
        private int welfareId;

        public int getPopUp() {
            return popUp;
        }

        public void setPopUp(int popUp) {
            this.popUp = popUp;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWelfareId() {
            return welfareId;
        }

        public void setWelfareId(int welfareId) {
            this.welfareId = welfareId;
        }
    }
}
