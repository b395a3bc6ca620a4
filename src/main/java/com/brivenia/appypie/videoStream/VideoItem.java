/*
 * Plain holder for one video's data as strings: name, thumbnail image, description, upload and
 * publish times, video URL and id. The five-argument constructor fills name, image, description,
 * upload time and URL. The id and publish time are set only through their setters, and the empty
 * constructor leaves every field null.
 */
package com.brivenia.appypie.videoStream;

public class VideoItem {
    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    String img;
    String description;
    String uploadedOn;
    String video_URL;
    String videoName;
    String publishedAt;
    String vidoeId;


    public VideoItem() {

    }

    /**
     * Argument order puts videoName first and img second, unlike the field order.
     */
    public VideoItem(String videoName, String img, String description, String uploadedOn, String video_URL) {
        this.videoName = videoName;
        this.img = img;
        this.description = description;
        this.uploadedOn = uploadedOn;
        this.video_URL = video_URL;

    }

    public String getVidoeId() {
        return vidoeId;
    }

    public void setVidoeId(String vidoeId) {
        this.vidoeId = vidoeId;
    }

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public String getUploadedOn() {
        return uploadedOn;
    }

    public String getVideo_URL() {
        return video_URL;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUploadedOn(String uploadedOn) {
        this.uploadedOn = uploadedOn;
    }

    public void setVideo_URL(String video_URL) {
        this.video_URL = video_URL;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

}
