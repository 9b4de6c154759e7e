package com.example.zonghenggongkao.Bean.question;

import java.util.List;

/**
 * A question made of simple questions. The children arrive as JSON objects and are parsed again
 * by their own "type"; the screen may put parsed children back, so the list is untyped.
 */
public abstract class AbstractCompositeQuestion extends AbstractQuestion {
    private List abstractSimpleQuestions;

    public List getAbstractSimpleQuestions() {
        return abstractSimpleQuestions;
    }

    public void setAbstractSimpleQuestions(List abstractSimpleQuestions) {
        this.abstractSimpleQuestions = abstractSimpleQuestions;
    }
}
