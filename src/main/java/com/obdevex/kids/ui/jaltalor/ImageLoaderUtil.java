/*
 * Loads a picture from its address into an ImageView through Fresco's image pipeline. The decoded
 * bitmap arrives on NetworkClient.ioExecutor, is copied there, and the copy is set on the view
 * from the main thread. One shared instance serves all callers.
 */
package com.obdevex.kids.ui.jaltalor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads a picture from its address into a plain ImageView, through Fresco's image pipeline.
 */
public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;

    /**
     * The context argument is not used. The first call creates the instance, and every later call
     * returns it.
     */
    public static synchronized ImageLoaderUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    public void displayImage(final ImageView imageView, String url) {
        // A null or empty address leaves the view unchanged, so it keeps whatever it showed
        // before.
        if (url == null || url.isEmpty()) {
            return;
        }
        Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), this)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        // The pipeline recycles its bitmap after this call: show a copy.
                        final Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                        // Views may only be touched on the main thread, while this callback runs
                        // on the io executor.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(copy);
                            }
                        });
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, com.obdevex.kids.network.NetworkClient.ioExecutor);
    }
}
