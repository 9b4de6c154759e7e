package com.example.zonghenggongkao.Bean.question;

/** One option of a choice question: key ("A"), text (HTML), whether it is right, whether it is chosen. */
public class QuestionOption {
    private String key;
    private String value;
    private Boolean right;
    private Boolean choose;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getRight() {
        return right;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }

    public Boolean getChoose() {
        return choose;
    }

    public void setChoose(Boolean choose) {
        this.choose = choose;
    }
}
