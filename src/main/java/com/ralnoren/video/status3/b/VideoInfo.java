package com.ralnoren.video.status3.b;

/**
 * One item from the server: a status video on the tab pages, a promoted app on the start screen.
 */
public class VideoInfo
{
    private String title;
    private String url;
    /**
     * The video reply fills only title and url, so params stays null on those items.
     */
    private String params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
