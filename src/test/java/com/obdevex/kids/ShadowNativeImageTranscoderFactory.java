package com.obdevex.kids;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.nativecode.NativeImageTranscoderFactory;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: Fresco's native JPEG transcoder is native code a JVM cannot load; here it offers no
 * transcoder, so Fresco uses its own Java one.
 */
@Implements(NativeImageTranscoderFactory.class)
public class ShadowNativeImageTranscoderFactory {
    @Implementation
    public static ImageTranscoderFactory getNativeImageTranscoderFactory(int maxBitmapSize, boolean useDownSamplingRatio) {
        return new ImageTranscoderFactory() {
            @Override
            public ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
                return null;
            }
        };
    }
}
