/*
 * Same shape as PracticeSubmitDetail, except that the question is identified by questionSimpleId
 * instead of questionId. It holds a detail status, a practice detail id, a relate id and a user
 * answer, with a getter and setter for each.
 */
package com.example.zonghenggongkao.Bean.study;

public class PracticeSubmitDetailModel {
    private String detailStatus;
    private int practiceDetailId;
    private int questionSimpleId;
    private int relateId;
    /**
     * The answer string is stored as given; null stays null, and nothing checks its format.
     */
    private String userAnswer;

    public String getDetailStatus() {
        return detailStatus;
    }

    public int getPracticeDetailId() {
        return practiceDetailId;
    }

    public int getQuestionSimpleId() {
        return questionSimpleId;
    }

    public int getRelateId() {
        return relateId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setDetailStatus(String detailStatus) {
        this.detailStatus = detailStatus;
    }

    public void setPracticeDetailId(int practiceDetailId) {
        this.practiceDetailId = practiceDetailId;
    }

    public void setQuestionSimpleId(int questionSimpleId) {
        this.questionSimpleId = questionSimpleId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
