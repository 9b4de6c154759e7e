/*
 * Holds one page of practice records as a list of RecordIndex entries, along with a total record
 * count and a total page count. No value is derived from another: the page count is stored exactly
 * as set, so a caller that sets a total of 25 must also set the page count itself.
 */
package com.example.zonghenggongkao.Bean.practice;

import java.util.List;

public class PageModel {
    /**
     * Stores the list reference as given; until it is set, getDataList returns null rather than an
     * empty list.
     */
    public void setDataList(List<RecordIndex> dataList) {
        this.dataList = dataList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    /**
     * One row of the page; every field starts as null or zero and changes only through its setter.
     */
    public static class RecordIndex {
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public void setPracticeId(int practiceId) {
            this.practiceId = practiceId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubmitTime(String submitTime) {
            this.submitTime = submitTime;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getPracticeId() {
            return practiceId;
        }

        public String getStatus() {
            return status;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public String getSummary() {
            return summary;
        }

        public String getType() {
            return type;
        }

        /**
         * Declared after the accessors, which is legal in Java; an id that was never set reads as
         * 0.
         */
        private int practiceId;
        private String status;
        private String submitTime;
        private String summary;
        private String type;
    }

    private List<RecordIndex> dataList;
    private int totalCount;
    private int totalPageCount;

    public List<RecordIndex> getDataList() {
        return dataList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
