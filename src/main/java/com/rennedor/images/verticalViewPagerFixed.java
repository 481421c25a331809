/*
 * Turns the horizontal ViewPager into a vertical one: a page transformer cancels the sideways
 * slide and moves each page by its height, and every touch event has its coordinates swapped
 * before the pager handles it.
 */
package com.rennedor.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages vertically: pages are laid over each other and moved by the height, and
 * touch events reach the pager with x and y swapped.
 */
public class verticalViewPagerFixed extends ViewPager {

    public verticalViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Position 1, the next page, gets translationX of minus the width, which undoes
                // the pager's own offset, and translationY of plus the height, which places it
                // just below.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled to the other's range: on a 1000×2000 view, a touch at (100, 400)
        // becomes (400/2000×1000, 100/1000×2000) = (200, 200).
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, so the children receive the
        // event unchanged when the pager does not intercept it.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
