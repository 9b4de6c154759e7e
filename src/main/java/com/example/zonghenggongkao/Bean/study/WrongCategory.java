package com.example.zonghenggongkao.Bean.study;

/**
 * A wrong-question category as the export tree reads it (parentId 0 for a top one): doneCount is
 * how many of its totalCount questions the user got wrong.
 */
public class WrongCategory {
    private int id;
    private int parentId;
    private String name;
    private int doneCount;
    private int totalCount;

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
