package com.example.zonghenggongkao.Bean.study.report;

import java.util.List;

/** One group of the answer card: a knowledge point's run of questions in answer-card order. */
public class Question {
    private String name;
    private List<QuestionItem> items;

    public String getName() {
        return name;
    }

    public List<QuestionItem> getItems() {
        return items;
    }
}
