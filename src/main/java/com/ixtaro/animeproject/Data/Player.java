/*
 * Holds one video's title, URL and duration, filled by Gson from the list-by-category response.
 */
package com.ixtaro.animeproject.Data;

public class Player {
    private String video_title;
    private String video_url;
    private String video_duration;
        public String gettitle(){ return video_title; }
        public String geturl(){ return video_url; }
        public String getduration(){ return video_duration; }

}
