/*
 * Exposes a recommended course's id, name and head image URI through getters only; the class has
 * no setters or constructor of its own.
 */
package com.example.zonghenggongkao.Bean.study.report;

/** A course the report recommends. */
public class RecommendCourse {
    private int courseId;
    private String name;
    private String headImageUri;

    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getHeadImageUri() {
        return headImageUri;
    }
}
