/*
 * Sends requests with OkHttp through send, which form requests use as well. send adds the stored
 * login token, enqueues the call off the main thread, and posts the outcome back through a
 * main-thread Handler. execute takes a body only for "post" and passes the reply to onResponse.
 * Each hook chain, getBody to getPostData to getParams and onResponse to onSuccess to
 * handleResponse, forwards by default, so a subclass may override any one link.
 */
package com.example.zonghenggongkao.network.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.View.activity.LoginActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to the study server: "get", or "post" with a JSON body. The reply body (null on
 * failure) is handed to {@link #onResponse} on the main thread; callers override that hook
 * under any of its names.
 */
public abstract class BaseHttpRequest {
    /**
     * One client for all requests, so they share its connection pool and threads.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Replies are posted here so that every callback runs on the main thread and may touch views.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String method;

    public BaseHttpRequest(String method) {
        this.method = method;
    }

    public abstract String getUrl();

    /**
     * By default forwards down to getParams, which returns null.
     */
    protected String getBody() {
        return getPostData();
    }

    protected String getPostData() {
        return getParams();
    }

    protected String getParams() {
        return null;
    }

    /**
     * Each level calls the next unless overridden; overriding onResponse without calling super
     * skips onSuccess and handleResponse.
     */
    protected void onResponse(String response) {
        onSuccess(response);
    }

    protected void onSuccess(String response) {
        handleResponse(response);
    }

    protected void handleResponse(String response) {
    }

    public void execute(Context context) {
        // The method is compared ignoring case, so "POST" counts. Any other string sends a GET,
        // and getBody is not called.
        String body = "post".equalsIgnoreCase(method) ? getBody() : null;
        // A "post" whose getBody returns null is sent with no body, which makes it a GET.
        send(getUrl(), body == null ? null : RequestBody.create(JSON, body), new Reply() {
            @Override
            public void deliver(String response) {
                onResponse(response);
            }
        });
    }

    /**
     * Same as execute.
     */
    public void request(Context context) {
        execute(context);
    }

    interface Reply {
        void deliver(String body);
    }

    /** Sends with the login token; a 401 reply is not handed on but opens the login screen with its notice. */
    static void send(String url, RequestBody body, final Reply reply) {
        // With no stored token the header is sent as an empty string.
        Request.Builder builder = new Request.Builder().url(url)
                .header("token", AppPrefs.getInstance().getAuthPreferences().getString("auth", ""));
        // Giving the builder a body turns the request into a POST; without one it stays a GET.
        if (body != null) builder.post(body);
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors reach the caller as a null reply.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.deliver(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only for 2xx codes; a 500, for example, yields null. It must be
                // read before close.
                final String text = response.isSuccessful() ? response.body().string() : null;
                // Closing releases the connection back to the pool.
                response.close();
                // On a 401 the reply is never delivered, so the caller's hooks do not run at all
                // for that request.
                if (response.code() == 401) {
                    final Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                    intent.putExtra("GetNet", "401");
                    // Needed because the login screen is started from the application context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().startActivity(intent);
                        }
                    });
                } else {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            reply.deliver(text);
                        }
                    });
                }
            }
        });
    }
}
