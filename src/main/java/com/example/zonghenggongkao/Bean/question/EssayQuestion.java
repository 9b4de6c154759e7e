package com.example.zonghenggongkao.Bean.question;

/** An essay task (type "essay"): its parts are the composite's simple questions. */
public class EssayQuestion extends AbstractCompositeQuestion {
}
