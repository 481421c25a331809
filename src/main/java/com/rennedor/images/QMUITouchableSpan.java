/*
 * A ClickableSpan that paints its text and background in one colour pair while pressed and another
 * otherwise, and routes clicks to the subclass's onSpanClick.
 */
package com.rennedor.images;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its own text and background colours, pressed or not.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private boolean mIsPressed;
    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mNormalBackgroundColor;
    private final int mPressedBackgroundColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mNormalBackgroundColor = normalBackgroundColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    /**
     * Final, so subclasses handle clicks only through onSpanClick.
     */
    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    /**
     * Only stores the flag; the colours change the next time the text is drawn and updateDrawState
     * reads it.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : mNormalBackgroundColor;
        // The underline is always turned off, whatever ClickableSpan would draw by default.
        ds.setUnderlineText(false);
    }
}
