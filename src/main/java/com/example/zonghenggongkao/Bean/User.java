/*
 * Holds a user's profile: id, nickname, avatar link and mobile. It keeps the exam date twice, as a
 * display string and as a long, with a flag for whether to show it.
 */
package com.example.zonghenggongkao.Bean;

public class User {
    private int userId;
    private String nickname;
    private String headImageUri;
    /**
     * examDate and examDateLong are set separately and nothing keeps them in step, so a change to
     * one must be copied to the other by the caller.
     */
    private String examDate;
    private long examDateLong;
    private boolean examShow;
    private String mobile;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImageUri() {
        return headImageUri;
    }

    public void setHeadImageUri(String headImageUri) {
        this.headImageUri = headImageUri;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public long getExamDateLong() {
        return examDateLong;
    }

    public void setExamDateLong(long examDateLong) {
        this.examDateLong = examDateLong;
    }

    public boolean isExamShow() {
        return examShow;
    }

    public void setExamShow(boolean examShow) {
        this.examShow = examShow;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
