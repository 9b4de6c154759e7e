package com.example.zonghenggongkao.Bean;

/** The body that saves a note on a question. */
public class AddNoteBean {
    private Integer questionId;
    private String note;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
