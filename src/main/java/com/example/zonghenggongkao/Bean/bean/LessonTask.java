/*
 * Groups a lesson's tasks into four lists: after class, before class, courseware and material. All
 * four use the same Item type, so the list an item sits in is what tells its group. Each list is
 * null until set and is returned without copying.
 */
package com.example.zonghenggongkao.Bean.bean;

import java.util.List;

/** A lesson's four task groups. */
public class LessonTask {
    private List<Item> afterClass;
    private List<Item> beforeClass;
    private List<Item> courseWare;
    private List<Item> material;

    public List<Item> getAfterClass() {
        return afterClass;
    }

    public void setAfterClass(List<Item> afterClass) {
        this.afterClass = afterClass;
    }

    public List<Item> getBeforeClass() {
        return beforeClass;
    }

    public void setBeforeClass(List<Item> beforeClass) {
        this.beforeClass = beforeClass;
    }

    public List<Item> getCourseWare() {
        return courseWare;
    }

    public void setCourseWare(List<Item> courseWare) {
        this.courseWare = courseWare;
    }

    public List<Item> getMaterial() {
        return material;
    }

    public void setMaterial(List<Item> material) {
        this.material = material;
    }

    /** One row: its title, its file link, and "text" for a row without a file. */
    public static class Item {
        private String name;
        /**
         * The link is kept as text and is not checked, so a reader should check type before
         * opening it.
         */
        private String linkUri;
        /**
         * The type is free text, and nothing here limits its values.
         */
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLinkUri() {
            return linkUri;
        }

        public void setLinkUri(String linkUri) {
            this.linkUri = linkUri;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
