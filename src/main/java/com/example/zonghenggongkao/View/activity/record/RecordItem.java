package com.example.zonghenggongkao.View.activity.record;

/** One part of the user's homework answer: its type ("text", "picture", "audio", "file") and content (text, path or URL). */
public class RecordItem {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
