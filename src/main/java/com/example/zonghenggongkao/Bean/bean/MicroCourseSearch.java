/*
 * Holds one micro-course hit from a search as four plain properties, each read and written through
 * its own getter and setter with no checks.
 */
package com.example.zonghenggongkao.Bean.bean;

/** A micro-course found by a search; its id is the course's. */
public class MicroCourseSearch {
    /**
     * A primitive int, so a result whose id was never set reads 0 rather than null.
     */
    private int microCourseId;
    private String name;
    private String category;
    private String teacher;

    public int getMicroCourseId() {
        return microCourseId;
    }

    public void setMicroCourseId(int microCourseId) {
        this.microCourseId = microCourseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
