/*
 * Wraps the item that carries a new nickname; the wrapper is filled through its setter alone.
 */
package com.example.zonghenggongkao.Bean;

public class changeNickNameRequest {
    private changeNickNameRequestItem changeNickNameRequest;

    public void setChangeNickNameRequest(changeNickNameRequestItem changeNickNameRequest) {
        this.changeNickNameRequest = changeNickNameRequest;
    }
}
