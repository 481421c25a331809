/*
 * SeekBar that is its own change listener and forwards every progress change, whether from the
 * user or from code, to one OnProgressListener in two forms.
 */
package com.rennedor.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar that reports its progress as a fraction of its maximum (onProgress) and as the
 * progress value itself (onProgressNumber).
 */
public class CustomSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnProgressListener {
        void onProgress(float progress);

        void onProgressNumber(float progress);
    }

    private OnProgressListener mListener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the bar listens to itself, setting another OnSeekBarChangeListener from outside
        // would replace this one and stop the forwarding.
        setOnSeekBarChangeListener(this);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mListener != null) {
            // The float cast keeps the fraction: progress 25 with max 100 gives 0.25, where
            // integer division would give 0. With a max of 0 the result is NaN or infinity.
            mListener.onProgress((float) progress / getMax());
            mListener.onProgressNumber(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
