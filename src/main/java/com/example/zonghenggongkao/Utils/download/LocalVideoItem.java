package com.example.zonghenggongkao.Utils.download;

/** A downloaded video: its name (the file name without ".mp4"), file path and lesson id. */
public class LocalVideoItem {
    private final String name;
    private final String path;
    private final int id;

    public LocalVideoItem(String name, String path, int id) {
        this.name = name;
        this.path = path;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }
}
