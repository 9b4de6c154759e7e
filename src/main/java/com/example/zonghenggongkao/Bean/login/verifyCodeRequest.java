/*
 * Wraps one verification-code item under a getter named verifyCodeRequest, so a property-based
 * mapper nests the mobile number under that key.
 */
package com.example.zonghenggongkao.Bean.login;

public class verifyCodeRequest {
    private verifyCodeRequestItem verifyCodeRequest;

    public verifyCodeRequestItem getVerifyCodeRequest() {
        return verifyCodeRequest;
    }

    public void setVerifyCodeRequest(verifyCodeRequestItem verifyCodeRequest) {
        this.verifyCodeRequest = verifyCodeRequest;
    }
}
