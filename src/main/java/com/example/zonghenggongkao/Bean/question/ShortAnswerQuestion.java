package com.example.zonghenggongkao.Bean.question;

/** A question answered in words (type "shortAnswer"): stem, analysis and source, no options. */
public class ShortAnswerQuestion extends AbstractSimpleQuestion {
    public static final Creator<ShortAnswerQuestion> CREATOR = creator(ShortAnswerQuestion.class);
}
