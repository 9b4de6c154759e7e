// Stand-in for okhttputils' OkHttpUtils: a GET whose body okhttp3 saves through a FileCallBack.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** {@code OkHttpUtils.get().url(u).build().execute(callback)}; the callback runs on the main thread. */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;

    public static OkHttpUtils get() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils build() {
        return this;
    }

    /**
     * Unlike okhttputils, the callback never gets onBefore, onAfter or progress calls; only
     * onError or onResponse reach it, with id 0.
     */
    public void execute(FileCallBack callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    File file = callback.saveFile(r);
                    MAIN.post(() -> callback.onResponse(file, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
