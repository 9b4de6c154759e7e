/*
 * Holds one answer-sheet page. It includes the question type, the question and simple ids, the
 * related record and practice detail ids, the parent index, the user's answer and the correct
 * answer, and the options shown.
 */
package com.example.zonghenggongkao.Bean;

import com.example.zonghenggongkao.Bean.question.QuestionOption;

import java.util.List;

/** One page of a practice as the answer sheet gets it: which question, and what was answered. */
public class NewSubmitAllTypeBean {
    private String type;
    /**
     * questionId, relateId and practiceDetailId are Integer and may be null, while
     * questionSimpleId and parentindex are int and default to 0. Unboxing a null Integer into an
     * int throws.
     */
    private Integer questionId;
    private int questionSimpleId;
    private Integer relateId;
    private Integer practiceDetailId;
    private int parentindex;
    /**
     * Both answers are strings, so comparing them is plain text equality in whatever encoding of
     * choices the caller uses.
     */
    private String userAnswer;
    private String rightAnswer;
    /**
     * The option list is stored and returned as the same reference.
     */
    private List<QuestionOption> questionOptionModels;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public int getQuestionSimpleId() {
        return questionSimpleId;
    }

    public void setQuestionSimpleId(int questionSimpleId) {
        this.questionSimpleId = questionSimpleId;
    }

    public Integer getRelateId() {
        return relateId;
    }

    public void setRelateId(Integer relateId) {
        this.relateId = relateId;
    }

    public Integer getPracticeDetailId() {
        return practiceDetailId;
    }

    public void setPracticeDetailId(Integer practiceDetailId) {
        this.practiceDetailId = practiceDetailId;
    }

    public int getParentindex() {
        return parentindex;
    }

    public void setParentindex(int parentindex) {
        this.parentindex = parentindex;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public List<QuestionOption> getQuestionOptionModels() {
        return questionOptionModels;
    }

    public void setQuestionOptionModels(List<QuestionOption> questionOptionModels) {
        this.questionOptionModels = questionOptionModels;
    }
}
