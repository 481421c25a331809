/*
 * Shows a tick beside the stored language. A tap on any row writes that language name to
 * SharedPreferences and jumps to the home screen. Rows, ticks and names are tied together only by
 * their array position.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.rennedor.john.hdwifi.R;

/**
 * Language choice: stores one of the names HomePagerActivity.setLanguage reads under
 * "DefaultLanguage" and opens the home screen, which applies it.
 */
public class LanguageActivity extends Activity {
    /**
     * LANGUAGES, LAYOUTS and MARKS are parallel: index i is the same language in all three. Adding
     * a language means adding it to each array at the same position.
     */
    private static final String[] LANGUAGES = {"chinese", "english", "korea", "japan", "germany", "italan", "french", "spanish"};
    private static final int[] LAYOUTS = {R.id.layout_zh, R.id.layout_us, R.id.layout_ko, R.id.layout_ja, R.id.layout_ge, R.id.layout_it, R.id.layout_fr, R.id.layout_es};
    private static final int[] MARKS = {R.id.image_zh, R.id.image_us, R.id.image_ko, R.id.image_ja, R.id.image_ge, R.id.image_it, R.id.image_fr, R.id.image_es};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        // The default "null" is a literal string that matches no entry, so with nothing stored
        // every tick is hidden.
        String stored = getSharedPreferences("DefaultLanguage", MODE_PRIVATE).getString("DefaultLanguage", "null");
        for (int i = 0; i < LANGUAGES.length; i++) {
            // Copied into a final local so each anonymous listener captures its own language
            // rather than the loop index.
            final String language = LANGUAGES[i];
            findViewById(MARKS[i]).setVisibility(language.equals(stored) ? View.VISIBLE : View.INVISIBLE);
            findViewById(LAYOUTS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getSharedPreferences("DefaultLanguage", MODE_PRIVATE).edit();
                    editor.putString("DefaultLanguage", language);
                    // commit writes synchronously, so the value is stored before the home screen
                    // starts and reads it.
                    editor.commit();
                    ScreenUtils.goTo(LanguageActivity.this, HomePagerActivity.class);
                }
            });
        }
        ScreenUtils.backOnClick(this, R.id.iv_return);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back without a choice returns to settings and leaves the stored language unchanged.
        ScreenUtils.goTo(this, SetingActivity.class);
    }
}
