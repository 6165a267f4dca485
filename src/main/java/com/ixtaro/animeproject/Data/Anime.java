/*
 * Holds a category's name, image and cid, filled by Gson from the server's JSON and read through
 * getters.
 */
package com.ixtaro.animeproject.Data;

public class Anime {
    private String category_name;
    private String category_image;
    private String cid;


    public String getCid() {
        return cid;
    }

    public String getname() {
        return category_name;
    }

    public String getimage() {
        return category_image;
    }

}
