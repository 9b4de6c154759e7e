package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.webkit.WebView;

/** Shows server HTML (question stems, materials, analyses) in a WebView. */
public class HtmlLabelUtil {
    public static void setHtml(Context context, WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
