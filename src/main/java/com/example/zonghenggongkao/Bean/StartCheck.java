/*
 * Pairs the study target id with a list of CourseInformation entries. Each entry names a course by
 * id and a free-text type.
 */
package com.example.zonghenggongkao.Bean;

import java.util.List;

/** The user's study target and the courses that still need a form. */
public class StartCheck {
    private int studyTargetId;
    /**
     * Null until set, and returned as the same reference. An empty list means no course needs a
     * form.
     */
    private List<CourseInformation> courseInformationList;

    public int getStudyTargetId() {
        return studyTargetId;
    }

    public void setStudyTargetId(int studyTargetId) {
        this.studyTargetId = studyTargetId;
    }

    public List<CourseInformation> getCourseInformationList() {
        return courseInformationList;
    }

    public void setCourseInformationList(List<CourseInformation> courseInformationList) {
        this.courseInformationList = courseInformationList;
    }

    public static class CourseInformation {
        /**
         * The type is text and is not checked here.
         */
        private String type;
        private int courseId;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }
    }
}
