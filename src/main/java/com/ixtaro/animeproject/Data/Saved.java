/*
 * Plain holder for one watched episode: the two-argument constructor sets title and link, id stays
 * 0 until setId, and toString prints all three fields.
 */
package com.ixtaro.animeproject.Data;

/**
 * One row of the Saved table: a watched episode's title and video link.
 */
public class Saved {
    /**
     * 0 until set; neither constructor assigns it.
     */
    private int id;
    private String title;
    private String link;

    public Saved() {
    }

    public Saved(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    @Override
    public String toString() {
        return "Saved [id=" + id + ", title=" + title + ", link=" + link + "]";
    }
}
