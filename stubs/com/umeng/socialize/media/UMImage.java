// Stands in for Umeng social's UMImage (Umeng social sign-in and share SDK, plain stand-in): a picture
// given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public final class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
