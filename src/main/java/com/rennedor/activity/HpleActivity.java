/*
 * Help screen that sets the shared brightness, maps its back icon onto the back key, and picks the
 * back target from the launching intent.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rennedor.john.hdwifi.R;

/**
 * Help text. Back returns to where it was opened from: the "acticity" extra is "1" for the home
 * screen, "2" for the settings.
 */
public class HpleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anticity_help);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        ScreenUtils.backOnClick(this, R.id.iv_return);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any value other than "2", a missing extra included, leads to HomePagerActivity. Calling
        // equals on the literal means a null extra cannot throw.
        Class<?> back = "2".equals(getIntent().getStringExtra("acticity")) ? SetingActivity.class : HomePagerActivity.class;
        ScreenUtils.goTo(this, back);
    }
}
