/*
 * Adds only a constructor that passes the context and radius on, so its output and getId equal
 * GaussianBlurTransformation's.
 */
package io.solrizo.video.chat.android.util.glide;

import android.content.Context;

/**
 * The background blur under the name the incoming call dialog uses; the same blur as
 * GaussianBlurTransformation.
 */
public class BlurTransformation extends GaussianBlurTransformation {

    public BlurTransformation(Context context, int radius) {
        super(context, radius);
    }
}
