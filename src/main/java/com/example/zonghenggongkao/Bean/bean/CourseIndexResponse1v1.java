/*
 * Gathers four lists for one course: lessons by id and name, courseware and homework both as Task
 * rows, and the user's analyses as UserAnalysis. UserAnalysis is a Task subclass that adds a name.
 * Task carries the union of the courseware and homework fields, so each row fills only the fields
 * its kind uses and leaves the rest null, 0 or false. Every getter returns the stored value, lists
 * included, without copying.
 */
package com.example.zonghenggongkao.Bean.bean;

import java.util.List;

/** A one-to-one course: its lessons, courseware, homework and the user's analyses. */
public class CourseIndexResponse1v1 {
    private List<Lesson> lessons;
    /**
     * courseWares and homeworks share the Task type, so the list a row came from is the only thing
     * that tells its kind.
     */
    private List<Task> courseWares;
    private List<Task> homeworks;
    private List<UserAnalysis> userAnalyses;

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public List<Task> getCourseWares() {
        return courseWares;
    }

    public void setCourseWares(List<Task> courseWares) {
        this.courseWares = courseWares;
    }

    public List<Task> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<Task> homeworks) {
        this.homeworks = homeworks;
    }

    public List<UserAnalysis> getUserAnalyses() {
        return userAnalyses;
    }

    public void setUserAnalyses(List<UserAnalysis> userAnalyses) {
        this.userAnalyses = userAnalyses;
    }

    public static class Lesson {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Courseware (content, uri, contentType) or homework (content, relateId, type, status, needAnswer). */
    public static class Task {
        private String content;
        private String uri;
        private String contentType;
        /**
         * relateId is an int, so a courseware row that never sets it reads 0.
         */
        private int relateId;
        private String type;
        private String status;
        /**
         * Defaults to false when it is not set.
         */
        private boolean needAnswer;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public int getRelateId() {
            return relateId;
        }

        public void setRelateId(int relateId) {
            this.relateId = relateId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Named getNeedAnswer rather than isNeedAnswer, so code that looks up this getter by name
         * must use getNeedAnswer.
         */
        public boolean getNeedAnswer() {
            return needAnswer;
        }

        public void setNeedAnswer(boolean needAnswer) {
            this.needAnswer = needAnswer;
        }
    }

    /** An analysis of the user's work: a task with a name. */
    public static class UserAnalysis extends Task {
        /**
         * Task has no name field, so this field adds to the inherited ones without hiding any of
         * them.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
