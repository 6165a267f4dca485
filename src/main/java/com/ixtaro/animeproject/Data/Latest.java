/*
 * Maps one item of the latest-videos response: Gson binds the JSON keys id, video_title,
 * video_duration and video_url to the renamed fields, and the getters return them as read.
 */
package com.ixtaro.animeproject.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Latest{

    @Expose
    @SerializedName("id")
    private int contentId;
    @Expose
    @SerializedName("video_title")
    private String videoTitle;
    @Expose
    @SerializedName("video_duration")
    private String videoDuration;
    @Expose
    @SerializedName("video_url")
    private String videoUrl;

    public int getContentId() {
        return contentId;
    }

    public String getlatesttitle() {
        return videoTitle;
    }

    public String getlatesturl() {
        return videoUrl;
    }

    public String getdurationlatest() {
        return videoDuration;
    }

}
