package com.example.zonghenggongkao.Bean.study.report;

/** One cell of an answer card: the question's number and its status ("none", "correct", ...). */
public class QuestionItem {
    private String status;
    private int sort;

    public QuestionItem(String status, int sort) {
        this.status = status;
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public int getSort() {
        return sort;
    }
}
