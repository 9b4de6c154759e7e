package com.example.zonghenggongkao.network.request;

/** A request whose reply is a list; sent and answered as any {@link BaseHttpRequest}. */
public abstract class BaseHttpListRequest extends BaseHttpRequest {
    public BaseHttpListRequest(String method) {
        super(method);
    }
}
