/*
 * Checklist screen whose only control is a back arrow. Tapping the arrow calls onBackPressed, so
 * the arrow and the system back key both open autoActivity and finish this screen.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennedor.john.hdwifi.R;

public class SharingChecklistActivity extends Activity {

    /*Layout控件*/
    private ImageView mBack;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                // Goes through onBackPressed so the arrow and the back key take the same path.
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysharinglist);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        mBack = (ImageView)findViewById(R.id.back);

        mBack.setOnClickListener(clickListener);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, explicitly opens autoActivity rather than relying on
        // whatever screen was underneath.
        Intent intent = new Intent(this,autoActivity.class);
        startActivity(intent);
        SharingChecklistActivity.this.finish();
    }
}
