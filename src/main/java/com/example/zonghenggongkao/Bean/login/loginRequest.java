/*
 * Wraps one login item under a getter named loginRequest, so a property-based mapper nests the
 * item's fields under that key.
 */
package com.example.zonghenggongkao.Bean.login;

public class loginRequest {
    private loginRequestItem loginRequest;

    public loginRequestItem getLoginRequest() {
        return loginRequest;
    }

    public void setLoginRequest(loginRequestItem loginRequest) {
        this.loginRequest = loginRequest;
    }
}
