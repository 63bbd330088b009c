package com.obdevex.kids.ui.jaltalor.bean;

import java.util.List;

/**
 * A news item of a channel, as the content service lists it (result.news).
 */
public class NewsItem {
    private String id;
    private String title;
    private String source;
    private String time;
    private long t;
    private String url;
    private String showType;
    private boolean isAd;
    private List<Image> image;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public long getT() {
        return t;
    }

    public String getUrl() {
        return url;
    }

    public String getShowType() {
        return showType;
    }

    public boolean getIsAd() {
        return isAd;
    }

    public List<Image> getImage() {
        return image;
    }

    /** A picture of the item: small and large address. */
    public static class Image {
        private String simage;
        private String limage;

        public String getSimage() {
            return simage;
        }

        public String getLimage() {
            return limage;
        }
    }
}
