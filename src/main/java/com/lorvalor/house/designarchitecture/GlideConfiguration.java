package com.lorvalor.house.designarchitecture;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configures the GlideBuilder by setting only the preferred decode format.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {

    /*
     * Always decode images in full color (ARGB).
     */
    @Override
    public final void a(GlideBuilder builder)
    {
        // PREFER_ARGB_8888 asks for four bytes per pixel, trading memory for color depth.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
