/*
 * Holds one advertisement's web link, image address and start and stop times, all as strings; the
 * constructor fills every field at once and the setters replace them one at a time.
 */
package com.evladex.ding.dong.school.entry;

public class AdInfo {

    private String adWebUrl;
    private String adImgUrl;
    /**
     * Start and stop times are stored exactly as given, and nothing here parses or compares them,
     * so their format is up to whoever builds the object.
     */
    private String startTime;
    private String stopTime;

    /**
     * This is the only constructor, so every instance needs all four values up front.
     */
    public AdInfo(String adWebUrl, String adImgUrl, String startTime, String stopTime) {
        this.adWebUrl = adWebUrl;
        this.adImgUrl = adImgUrl;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public String getAdWebUrl() {
        return adWebUrl;
    }

    public void setAdWebUrl(String adWebUrl) {
        this.adWebUrl = adWebUrl;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
