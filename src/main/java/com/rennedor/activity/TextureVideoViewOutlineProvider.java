/*
 * Clips a view to a rounded rectangle of the given radius, sized from the view's measured width
 * and height. When StreamSelf.version is 72 or 50 and Apps.mSetCircular is true, the rectangle is
 * inset 10 px on the left and on the right.
 */
package com.rennedor.activity;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.rennedor.config.Apps;
import com.rennedor.nativelibs.StreamSelf;

//圆角背景
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private float mRadius;
    public TextureVideoViewOutlineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = null;
        if(StreamSelf.version == 72 || StreamSelf.version == 50) {
            if(Apps.mSetCircular)//左右各内缩10像素
                rect = new Rect(10, 0, view.getMeasuredWidth()-10, view.getMeasuredHeight());
            else
                rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // For example, a 400 by 300 view in the inset case gives a rect from x 10 to 390 and y 0
        // to 300, with corners of mRadius pixels.
        outline.setRoundRect(rect, mRadius);
    }
}
