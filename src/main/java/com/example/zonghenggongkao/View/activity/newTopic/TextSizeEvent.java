package com.example.zonghenggongkao.View.activity.newTopic;

/** The chosen font size (14, 16 or 18), posted sticky to the question pages. */
public class TextSizeEvent {
    private final int size;

    public TextSizeEvent(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
