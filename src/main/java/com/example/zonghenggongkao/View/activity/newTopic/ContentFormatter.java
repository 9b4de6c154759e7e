package com.example.zonghenggongkao.View.activity.newTopic;

import android.os.SystemClock;
import android.text.Html;

/** Texts of the question screens: server HTML for display, and the clock's "m:s" / "h:mm:ss" text. */
public class ContentFormatter {
    private static final ContentFormatter INSTANCE = new ContentFormatter();

    public static ContentFormatter getInstance() {
        return INSTANCE;
    }

    /** HTML or plain text as display text; null shows nothing. */
    public CharSequence format(String text) {
        return text == null ? "" : Html.fromHtml(text).toString().trim();
    }

    /** The Chronometer base at which the clock shows this text now. */
    public long toBaseTime(String clockText) {
        return SystemClock.elapsedRealtime() - toSeconds(clockText) * 1000L;
    }

    /** Seconds of a clock text: "2:5" gives 125, "1:00:00" gives 3600. */
    public int toSeconds(String clockText) {
        int seconds = 0;
        for (String part : clockText.split(":")) seconds = seconds * 60 + Integer.parseInt(part.trim());
        return seconds;
    }
}
