package com.rennedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, autoActivity.class));
        finish();
    }
}
