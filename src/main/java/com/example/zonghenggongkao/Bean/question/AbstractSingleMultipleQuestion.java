/*
 * Adds to a simple question the fields a choice question needs: its answer strings, its options
 * and the practice statistics. The answer and the options are kept apart: userAnswer is one
 * comma-joined string, while each option carries its own choose flag, and nothing in this class
 * keeps the two in step.
 */
package com.example.zonghenggongkao.Bean.question;

import java.util.List;

/**
 * A choice question. userAnswer holds the chosen keys as the user enters them ("B", or "A,C" for a
 * multiple question; "" when unanswered) and is graded against rightAnswer; the counts and the
 * rate are the statistics shown under the analysis.
 */
public abstract class AbstractSingleMultipleQuestion extends AbstractSimpleQuestion {
    private String rightAnswer;
    /**
     * Starts null, not ""; code that tests for an unanswered question by comparing with "" should
     * also allow for null.
     */
    private String userAnswer;
    private String practiceFallible;
    /**
     * The counts are primitive ints, so any count missing from the data reads 0.
     */
    private int personPracticeCount;
    private int personInCorrectCount;
    private int practiceTotalCount;
    private int practiceCorrectCount;
    /**
     * Held as text as received; nothing here derives it from practiceCorrectCount and
     * practiceTotalCount, so changing the counts leaves it as it was.
     */
    private String practiceCorrectRate;
    /**
     * Options in stored order; the getter returns this list itself, so setting an option's choose
     * flag through it changes this question.
     */
    private List<QuestionOption> questionOptionModels;

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getPracticeFallible() {
        return practiceFallible;
    }

    public void setPracticeFallible(String practiceFallible) {
        this.practiceFallible = practiceFallible;
    }

    public int getPersonPracticeCount() {
        return personPracticeCount;
    }

    public void setPersonPracticeCount(int personPracticeCount) {
        this.personPracticeCount = personPracticeCount;
    }

    public int getPersonInCorrectCount() {
        return personInCorrectCount;
    }

    public void setPersonInCorrectCount(int personInCorrectCount) {
        this.personInCorrectCount = personInCorrectCount;
    }

    public int getPracticeTotalCount() {
        return practiceTotalCount;
    }

    public void setPracticeTotalCount(int practiceTotalCount) {
        this.practiceTotalCount = practiceTotalCount;
    }

    public int getPracticeCorrectCount() {
        return practiceCorrectCount;
    }

    public void setPracticeCorrectCount(int practiceCorrectCount) {
        this.practiceCorrectCount = practiceCorrectCount;
    }

    public String getPracticeCorrectRate() {
        return practiceCorrectRate;
    }

    public void setPracticeCorrectRate(String practiceCorrectRate) {
        this.practiceCorrectRate = practiceCorrectRate;
    }

    public List<QuestionOption> getQuestionOptionModels() {
        return questionOptionModels;
    }

    public void setQuestionOptionModels(List<QuestionOption> questionOptionModels) {
        this.questionOptionModels = questionOptionModels;
    }
}
