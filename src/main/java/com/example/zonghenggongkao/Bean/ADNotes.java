/*
 * Holds one advertisement's id, title, image address and link address in plain fields. Each getter
 * and setter reads or writes one field and does not check or change the value.
 */
package com.example.zonghenggongkao.Bean;

public class ADNotes {
    private int adId;
    private String title;
    /**
     * Both addresses are kept as text exactly as set, and nothing here checks that they are well
     * formed.
     */
    private String imageUri;
    private String linkUri;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getLinkUri() {
        return linkUri;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }
}
