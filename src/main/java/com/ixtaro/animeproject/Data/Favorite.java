/*
 * Plain holder for one favorite: the three-argument constructor fills title, cid and image, id
 * stays 0 until setId is called, and toString prints all four fields.
 */
package com.ixtaro.animeproject.Data;

/**
 * One row of the Favorites table: a title with its cid and full image URL.
 */
public class Favorite {
    /**
     * Row id; 0 on any object built by either constructor until setId gives it the stored value.
     */
    private int id;
    private String title;
    private String cid;
    private String image;

    public Favorite() {
    }

    public Favorite(String title, String cid, String image) {
        this.title = title;
        this.cid = cid;
        this.image = image;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    @Override
    public String toString() {
        return "Favorite [id=" + id + ", title=" + title + ", cid=" + cid + ", image=" + image + "]";
    }
}
