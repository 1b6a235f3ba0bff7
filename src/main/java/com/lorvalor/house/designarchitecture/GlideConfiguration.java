/*
 * A Glide module that makes image decoding prefer ARGB_8888, so bitmaps keep full color and alpha
 * at four bytes per pixel; it registers no extra components.
 */
package com.lorvalor.house.designarchitecture;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    /*
     * Always decode images in full color (ARGB).
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
