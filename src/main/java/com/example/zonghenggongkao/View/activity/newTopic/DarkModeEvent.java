package com.example.zonghenggongkao.View.activity.newTopic;

/** The night-mode choice, posted sticky to the question pages; they read it as dark or isDark. */
public class DarkModeEvent {
    public final boolean dark, isDark;

    public DarkModeEvent(boolean dark) {
        this.dark = this.isDark = dark;
    }
}
