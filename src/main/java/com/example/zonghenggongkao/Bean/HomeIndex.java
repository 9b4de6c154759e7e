/*
 * Groups the home page data into two lists: MinCourseBean entries for the mini-course cards and
 * CoursePackagesBean entries for the packages. Each nested bean is a flat record of ids, names and
 * an image link. Getters return lists as they were set, and no value is checked.
 */
package com.example.zonghenggongkao.Bean;

import java.util.List;

/** The home page: mini-course cards and course packages. */
public class HomeIndex {
    private List<MinCourseBean> minCourse;
    /**
     * Either list is null if it was never set, because the fields have no initial value.
     */
    private List<CoursePackagesBean> coursePackages;

    public List<MinCourseBean> getMinCourse() {
        return minCourse;
    }

    public void setMinCourse(List<MinCourseBean> minCourse) {
        this.minCourse = minCourse;
    }

    public List<CoursePackagesBean> getCoursePackages() {
        return coursePackages;
    }

    public void setCoursePackages(List<CoursePackagesBean> coursePackages) {
        this.coursePackages = coursePackages;
    }

    public static class MinCourseBean {
        private int courseId;
        private String name;
        /**
         * The card image link, kept as text and not checked.
         */
        private String headImageUri;
        /**
         * These are two independent flags, and nothing stops both being true or both false, so
         * display code must decide which one wins.
         */
        private boolean groupBook;
        private boolean assemble;

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadImageUri() {
            return headImageUri;
        }

        public void setHeadImageUri(String headImageUri) {
            this.headImageUri = headImageUri;
        }

        public boolean isGroupBook() {
            return groupBook;
        }

        public void setGroupBook(boolean groupBook) {
            this.groupBook = groupBook;
        }

        public boolean isAssemble() {
            return assemble;
        }

        public void setAssemble(boolean assemble) {
            this.assemble = assemble;
        }
    }

    public static class CoursePackagesBean {
        /**
         * Packages use id where mini-courses use courseId. These are separate fields, so code
         * moving between the two lists must read the right one.
         */
        private int id;
        private String name;
        private String imageUri;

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

        public String getImageUri() {
            return imageUri;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }
    }
}
