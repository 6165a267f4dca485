/*
 * Carries the category_name, category_image, sinopse, ano and categoria fields that Gson fills
 * from the server's info response; each getter returns one field unchanged.
 */
package com.ixtaro.animeproject.Data;

public class Info{
    public String category_name;
    public String category_image;
    public String sinopse;
    public String ano;
    public String categoria;

    public String getname(){ return category_name; }
    public String getimage(){ return category_image; }
    public String getCategoria(){ return categoria; }
    public String getAno(){ return ano; }
    public String getSinopse(){ return sinopse; }
}
