/*
 * Names one question to delete from the wrong-question book by name, relateId and questionId. Its
 * value equality makes the same question added twice count once in a hash set.
 */
package com.example.zonghenggongkao.Bean;

import java.util.Objects;

/** A question of the wrong-question book to delete; equal when it names the same question. */
public class DeleteErrorBean {
    private String name;
    private int relateId;
    private int questionId;

    /**
     * The name has a setter but no getter here, yet equals and hashCode still read it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeleteErrorBean)) return false;
        DeleteErrorBean other = (DeleteErrorBean) o;
        // Objects.equals lets a null name match another null name without throwing.
        return relateId == other.relateId && questionId == other.questionId && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, relateId, questionId);
    }
}
