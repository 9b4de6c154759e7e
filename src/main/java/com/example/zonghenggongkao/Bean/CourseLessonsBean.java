/*
 * Holds a reply's code and message together with the list of lessons it carries. The nested DTO
 * gives each lesson value equality, so lists and hash sets of lessons compare by content.
 */
package com.example.zonghenggongkao.Bean;

import java.util.List;

/** The lessons the user owns (code 0), each by id and type (1 lesson, 2 micro-lesson). */
public class CourseLessonsBean {
    private int code;
    private String msg;
    private List<CourseContainLessonsDTO> courseContainLessons;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CourseContainLessonsDTO> getCourseContainLessons() {
        return courseContainLessons;
    }

    public void setCourseContainLessons(List<CourseContainLessonsDTO> courseContainLessons) {
        this.courseContainLessons = courseContainLessons;
    }

    /** Equal when id and type are. */
    public static class CourseContainLessonsDTO {
        private int id;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            // Two entries match only when both id and type match. For example, a lesson and a
            // micro-lesson that share id 5 stay distinct.
            return o instanceof CourseContainLessonsDTO && ((CourseContainLessonsDTO) o).id == id
                    && ((CourseContainLessonsDTO) o).type == type;
        }

        @Override
        public int hashCode() {
            // Consistent with equals because it uses the same two fields. For example, id 5 with
            // type 2 gives 31*5+2 = 157.
            return 31 * id + type;
        }
    }
}
