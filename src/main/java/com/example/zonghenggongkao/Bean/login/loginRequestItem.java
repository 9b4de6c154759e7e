/*
 * Carries the four strings a login sends (mobile, password, client version and app type), each
 * stored as given with no trimming or checks.
 */
package com.example.zonghenggongkao.Bean.login;

public class loginRequestItem {
    private String mobile;
    private String password;
    /**
     * Both version and appType start null; nothing here fills them, so the caller sets them before
     * the request is sent.
     */
    private String version;
    private String appType;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
