package com.example.zonghenggongkao.network.request;

import android.content.Context;

import java.util.Map;

import okhttp3.FormBody;

/**
 * A form POST. Callers never execute it: it sends itself once the code that created it has
 * run, from the main thread. The reply (null on failure) reaches {@link #onResponse}.
 */
public abstract class FormPostRequest {

    public FormPostRequest() {
        BaseHttpRequest.MAIN.post(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder form = new FormBody.Builder();
                Map<String, String> params = getParams();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                BaseHttpRequest.send(getUrl(), form.build(), new BaseHttpRequest.Reply() {
                    @Override
                    public void deliver(String response) {
                        onResponse(response);
                    }
                });
            }
        });
    }

    public abstract String getUrl();

    protected Map<String, String> getParams() {
        return null;
    }

    protected Context getContext() {
        return getRequestContext();
    }

    protected Context getRequestContext() {
        return null;
    }

    protected void onResponse(String response) {
        onSuccess(response);
    }

    protected void onSuccess(String response) {
        onResult(response);
    }

    protected void onResult(String response) {
    }
}
