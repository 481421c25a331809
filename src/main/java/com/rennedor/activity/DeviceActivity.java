/*
 * Fills the list container with one inflated grid item per camera model, pairing a picture and a
 * name by index. Both the on-screen back icon and the back key lead to the settings screen.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennedor.john.hdwifi.R;

/**
 * The supported cameras: the product pictures of the home banner with their names. Back goes to
 * the settings.
 */
public class DeviceActivity extends Activity {
    /**
     * IMAGES and NAMES are parallel arrays: entry i of one belongs with entry i of the other. Both
     * must keep the same length and order, since the loop runs over IMAGES.length and indexes
     * NAMES with the same i.
     */
    private static final int[] IMAGES = {R.drawable.iv_y11, R.drawable.iv_y10p, R.drawable.iv_y10, R.drawable.iv_y9, R.drawable.iv_y8, R.drawable.iv_y91};
    private static final String[] NAMES = {"Y11", "Y10P", "Y10", "Y9", "Y8", "Y9-1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        ViewGroup list = (ViewGroup) findViewById(R.id.layout1);
        for (int i = 0; i < IMAGES.length; i++) {
            // Inflating against the parent with attachToRoot false gives the item the container's
            // layout params, while addView below attaches it exactly once.
            View item = LayoutInflater.from(this).inflate(R.layout.layout_grid_item, list, false);
            ((ImageView) item.findViewById(R.id.child_image)).setImageResource(IMAGES[i]);
            ((TextView) item.findViewById(R.id.child_tv)).setText(NAMES[i]);
            list.addView(item);
        }
        ScreenUtils.backOnClick(this, R.id.iv_return);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen; goTo then starts the settings
        // screen in its place.
        ScreenUtils.goTo(this, SetingActivity.class);
    }
}
