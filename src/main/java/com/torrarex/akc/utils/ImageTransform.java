/*
 * A Picasso Transformation that returns each bitmap untouched, under one constant key.
 */
package com.torrarex.akc.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation applied to list thumbnails. It returns the bitmap as it is.
 */
public class ImageTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        // The key has no parameters because the transformation has none.
        return "ImageTransform";
    }
}
