/*
 * Static policy screen: it sets the shared brightness and sends both the back icon and the back
 * key to the home screen, finishing itself.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rennedor.john.hdwifi.R;

/**
 * Privacy policy text. Back goes to the home screen.
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitypolicy);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        ScreenUtils.backOnClick(this, R.id.iv_return);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen before the home screen is opened.
        ScreenUtils.goTo(this, HomePagerActivity.class);
    }
}
