/*
 * Holds one homework record identified by relateId and type, both strings, plus three lists of
 * HomeworkDetail parts: the official task, the teacher's replies and the user's answer. All three
 * lists share the same part type, so the list a part sits in is what marks who wrote it. Accessors
 * store and return each list as given, without copies.
 */
package com.example.zonghenggongkao.Bean.bean;

import java.util.List;

/**
 * A homework task: the official task, the teacher's replies and the user's answer, each a list of
 * parts. Loaded and posted back whole.
 */
public class CourseTaskModel {
    /**
     * relateId is a string here, while CourseIndexResponse1v1.Task keeps relateId as an int.
     * Values move between the two only by conversion.
     */
    private String relateId;
    private String type;
    private List<HomeworkDetail> officialTaskList;
    private List<HomeworkDetail> adminReplyList;
    private List<HomeworkDetail> userReplyList;

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<HomeworkDetail> getOfficialTaskList() {
        return officialTaskList;
    }

    public void setOfficialTaskList(List<HomeworkDetail> officialTaskList) {
        this.officialTaskList = officialTaskList;
    }

    public List<HomeworkDetail> getAdminReplyList() {
        return adminReplyList;
    }

    public void setAdminReplyList(List<HomeworkDetail> adminReplyList) {
        this.adminReplyList = adminReplyList;
    }

    public List<HomeworkDetail> getUserReplyList() {
        return userReplyList;
    }

    public void setUserReplyList(List<HomeworkDetail> userReplyList) {
        this.userReplyList = userReplyList;
    }

    /** One part: "text", "picture", "audio" or "file" content (text or a URL) with its name. */
    public static class HomeworkDetail {
        private String content;
        /**
         * contentType decides whether content is text or a URL, and nothing here checks it against
         * the allowed values.
         */
        private String contentType;
        private String name;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
