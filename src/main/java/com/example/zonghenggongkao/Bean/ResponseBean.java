/*
 * Holds only a message string from a reply, with one getter and one setter.
 */
package com.example.zonghenggongkao.Bean;

public class ResponseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
