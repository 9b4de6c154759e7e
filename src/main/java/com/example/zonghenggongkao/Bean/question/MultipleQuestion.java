package com.example.zonghenggongkao.Bean.question;

/** A multiple-choice question (type "multiple"). */
public class MultipleQuestion extends AbstractSingleMultipleQuestion {
    public static final Creator<MultipleQuestion> CREATOR = creator(MultipleQuestion.class);
}
