package com.example.zonghenggongkao.network.request;

/** The GET that reports where the app is used. */
public abstract class LocationRequest extends BaseHttpRequest {
    public LocationRequest() {
        super("get");
    }
}
