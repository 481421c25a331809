/*
 * Greys out the image while the view is disabled by setting a zero-saturation colour filter in
 * setEnabled.
 */
package com.rennedor.images;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button shown in grey while it is disabled.
 */
public class GrayScaleImageView extends ImageView {

    public GrayScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            clearColorFilter();
        } else {
            ColorMatrix matrix = new ColorMatrix();
            // Enabling clears the filter entirely, so any other colour filter set on this view is
            // dropped as well.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }
}
