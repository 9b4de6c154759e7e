/*
 * Holds a course's group-buy alert: the course id and name, a count and a status string. The
 * accessors are plain and do no checks.
 */
package com.example.zonghenggongkao.Bean;

public class GroupAlertBean {
    private int courseId;
    private String courseName;
    private int number;
    /**
     * Status is free text here, and this class does not fix its allowed values.
     */
    private String status;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
