package com.example.zonghenggongkao.network.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads files in one multipart POST: the ctor's category as "type", then each file as a "file"
 * part. The reply, one URL per file in order, reaches {@link #onSuccess}; a failure reaches nothing.
 */
public abstract class UploadTask {
    private final String type;

    public UploadTask(String type) {
        this.type = type;
    }

    public abstract String getUrl();

    public abstract List<UploadItem> getUploadItems();

    protected abstract void onSuccess(List<String> urls);

    public void execute(Context context) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", type);
        for (UploadItem item : getUploadItems()) {
            File file = new File(item.getPath());
            body.addFormDataPart("file", new File(item.getName()).getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        BaseHttpRequest.send(getUrl(), body.build(), new BaseHttpRequest.Reply() {
            @Override
            public void deliver(String reply) {
                if (reply != null) onSuccess(JSON.parseArray(reply, String.class));
            }
        });
    }
}
