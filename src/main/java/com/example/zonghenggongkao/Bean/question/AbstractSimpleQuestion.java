/*
 * Abstract question record that adds descriptive fields such as stem, source, note and year on top
 * of AbstractQuestion, with a getter and setter for each. No Parcelable method is written here, so
 * a concrete subclass has to supply the parceling. The question id accessors override members of a
 * supertype.
 */
package com.example.zonghenggongkao.Bean.question;

import android.os.Parcelable;

public abstract class AbstractSimpleQuestion extends AbstractQuestion implements Parcelable {
    /**
     * Every field uses a boxed type, so an unset value reads as null instead of 0 or false.
     */
    private String knowledgeName;

    private Boolean mock;

    private String name;

    private String note;

    private String parse;

    private Integer practiceDetailId;

    private Integer questionId;

    private String source;

    private String status;

    private String stem;

    private Integer year;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    /**
     * Returns a Boolean that may be null; unboxing it in a condition would throw a
     * NullPointerException.
     */
    public Boolean getMock() {
        return mock;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getParse() {
        return parse;
    }

    public Integer getPracticeDetailId() {
        return practiceDetailId;
    }

    @Override
    public Integer getQuestionId() {
        return questionId;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getStem() {
        return stem;
    }

    public Integer getYear() {
        return year;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setMock(Boolean mock) {
        this.mock = mock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    /**
     * With an int argument Java picks this overload over the Integer one and boxes the value into
     * the field; a null argument can reach only the Integer overload below.
     */
    public void setPracticeDetailId(int practiceDetailId) {
        this.practiceDetailId = practiceDetailId;
    }

    @Override
    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setPracticeDetailId(Integer practiceDetailId) {
        this.practiceDetailId = practiceDetailId;
    }

}
