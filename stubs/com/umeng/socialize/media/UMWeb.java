// Stands in for Umeng social's UMWeb (Umeng social sign-in and share SDK, plain stand-in): a web page
// to share, with its title, thumbnail and description.
package com.umeng.socialize.media;

public final class UMWeb {
    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return title + " <" + url + "> " + description + " [" + thumb + "]";
    }
}
