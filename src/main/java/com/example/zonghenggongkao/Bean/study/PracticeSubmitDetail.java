/*
 * Flat holder for one answered question in a practice submission: a detail status, the practice
 * detail and question ids, a relate id and the user's answer, each with a getter and setter.
 */
package com.example.zonghenggongkao.Bean.study;

public class PracticeSubmitDetail {
    private String detailStatus;
    /**
     * Int ids default to 0 when never set, so 0 cannot mark an absent id.
     */
    private int practiceDetailId;
    private int questionId;
    private int relateId;
    private String userAnswer;

    public String getDetailStatus() {
        return detailStatus;
    }

    public int getPracticeDetailId() {
        return practiceDetailId;
    }

    public int getQuestionId() {
        return questionId;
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

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
