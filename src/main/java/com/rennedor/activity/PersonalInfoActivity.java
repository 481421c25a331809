/*
 * Static information screen that applies the shared brightness and returns to autoActivity from
 * both its back view and the back key.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rennedor.john.hdwifi.R;

/**
 * List of the personal information the app collects. Back goes to the about screen.
 */
public class PersonalInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitypersonalinfo);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        ScreenUtils.backOnClick(this, R.id.back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen; goTo then opens autoActivity in its place.
        ScreenUtils.goTo(this, autoActivity.class);
    }
}
