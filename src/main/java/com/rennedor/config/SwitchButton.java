/*
 * Custom view that keeps its on/off state in a field and flips it only on a click, then redraws
 * and tells the listener. onDraw derives the whole shape from the view's height.
 */
package com.rennedor.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mState = false;
    private OnChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so setting another OnClickListener from outside
        // would replace the toggling.
        setOnClickListener(this);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mState = !mState;
        // invalidate schedules a redraw with the new state before the listener is told.
        invalidate();
        if (mListener != null) {
            mListener.onChange(this, mState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mState ? Color.rgb(67, 160, 71) : Color.rgb(189, 189, 189));
        // A corner radius of half the height gives a pill with semicircular ends; a 100x40 view
        // gets a radius of 20.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits h/2 in from the left end when off and from the right end when on,
        // and its radius h/2-2 leaves a 2-pixel rim. For 100x40 that means x 20 or 80, y 20,
        // radius 18.
        canvas.drawCircle(mState ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
    }
}
