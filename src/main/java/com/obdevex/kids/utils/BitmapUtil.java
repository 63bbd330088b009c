/*
 * Image helpers for two jobs. compress decodes a file twice: once for its size only, then with a
 * sampling factor that brings its longest side to at most MAX_SIDE. It then encodes the result as
 * JPEG bytes. loadFixedSizeBitmap builds a Fresco controller that asks the pipeline to decode a
 * Uri at a reduced size.
 */
package com.obdevex.kids.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /**
     * Because sampling halves in steps of two, a large image usually ends between about 640 and
     * 1280 pixels on its longest side.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把图片缩小到最长边不超过1280并压缩成JPEG；读不出图片时返回 null
     */
    public static byte[] compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be read as an image leaves the size non-positive, so null is
        // returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // For example, with 4000x3000: 4000/1 and 4000/2 are both over 1280, while 4000/4 = 1000
        // is not. So sampleSize is 4, and the decoded image is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 is on the 0 to 100 JPEG scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        // The pixels are freed at once because only the encoded bytes are returned.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * 按固定大小解码图片的控制器，沿用旧控制器
     */
    public static DraweeController loadFixedSizeBitmap(Uri uri, int width, int height, DraweeController oldController) {
        // ResizeOptions make Fresco decode down towards width by height instead of at full size.
        // Passing the view's current controller lets Fresco reuse it.
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height)).build())
                .setOldController(oldController)
                .build();
    }
}
