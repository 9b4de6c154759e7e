package com.example.zonghenggongkao.Bean;

import java.util.List;

/**
 * A knowledge point of a report's tree with its counts; correctRate is a fraction ("0.75"). The
 * tree adapter reads the fields by name; id and parentId are set by the report screen.
 */
public class QuestionListBean {
    private int id;
    private int parentId;
    private String name;
    private int count;
    private int correctCount;
    private String correctRate;
    private List<QuestionListBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public List<QuestionListBean> getChildren() {
        return children;
    }
}
