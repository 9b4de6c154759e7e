package com.example.zonghenggongkao.Bean;

/** A supervised-study row: type 1 is plain text, type 2 an info line with an optional file link. */
public class SuperType3_4Bean {
    private int type;
    private String text;
    private String relateInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRelateInfo() {
        return relateInfo;
    }

    public void setRelateInfo(String relateInfo) {
        this.relateInfo = relateInfo;
    }
}
