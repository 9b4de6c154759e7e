/*
 * Carries only the mobile number a verification code is asked for, stored as given.
 */
package com.example.zonghenggongkao.Bean.login;

public class verifyCodeRequestItem {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
