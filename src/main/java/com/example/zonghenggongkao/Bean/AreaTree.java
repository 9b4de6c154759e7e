package com.example.zonghenggongkao.Bean;

import java.util.List;

/** A province, city or district with the areas under it; the region picker shows its name. */
public class AreaTree {
    private int areaId;
    private String name;
    private List<AreaTree> children;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaTree> getChildren() {
        return children;
    }

    public void setChildren(List<AreaTree> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return name;
    }
}
