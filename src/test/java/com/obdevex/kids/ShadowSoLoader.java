package com.obdevex.kids;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: a JVM has no native library folder for SoLoader to read, so its init does nothing here
 * and the app's own Fresco.initialize runs on.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
