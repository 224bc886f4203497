/*
 * A plain holder for a video row's id, title and video id. The id has a setter but no getter.
 */
package com.mobile.androidapprecharge;

public class YoutubeVideo {
    private Long id;
    private String title;
    private String videoId;

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
