package com.example.zonghenggongkao.Bean.question;

import java.util.List;

/**
 * A list of questions as JSON objects (wrong-question book, favourites) and how many simple
 * questions it counts.
 */
public class AbstractQuestionWrapper {
    private List abstractQuestions;
    private Integer questionCount;

    public List getAbstractQuestions() {
        return abstractQuestions;
    }

    public void setAbstractQuestions(List abstractQuestions) {
        this.abstractQuestions = abstractQuestions;
    }

    public Integer getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Integer questionCount) {
        this.questionCount = questionCount;
    }
}
