/*
 * Wraps one course's courseware in two levels: the outer object holds a CourseTask, and that task
 * holds the list of CourseTaskItem rows. Readers call getCourseTask().getItems() and must allow
 * for either step being null, since nothing here fills them.
 */
package com.example.zonghenggongkao.Bean;

import java.util.List;

/** A course's courseware list. */
public class CourseIndexResponse {
    private CourseTask courseTask;

    public CourseTask getCourseTask() {
        return courseTask;
    }

    public void setCourseTask(CourseTask courseTask) {
        this.courseTask = courseTask;
    }

    public static class CourseTask {
        /**
         * The getter returns the same list reference that was set, so changes made through it show
         * up in this object.
         */
        private List<CourseTaskItem> items;

        public List<CourseTaskItem> getItems() {
            return items;
        }

        public void setItems(List<CourseTaskItem> items) {
            this.items = items;
        }

        /** One row: its title, its file link, and "text" for a row without a file. */
        public static class CourseTaskItem {
            private String content;
            private String uri;
            private String type;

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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
