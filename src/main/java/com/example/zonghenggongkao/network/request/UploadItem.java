/*
 * Holds the local path of a file to upload and its name, each set and read through plain
 * accessors.
 */
package com.example.zonghenggongkao.network.request;

/** A local file to upload. */
public class UploadItem {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
