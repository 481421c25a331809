/*
 * Static helpers the screens share for brightness, back handling and moving between screens.
 * Together, backOnClick and goTo make each screen replace itself rather than stack up.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Window brightness from 0 to 1 for this screen only.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Only this window's attribute changes; the system brightness setting is untouched, and
        // the value lasts as long as the window.
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The screen's own back icon takes the way of the back key.
     */
    public static void backOnClick(final Activity activity, int id) {
        activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed means the screen's own override, such as one that
                // calls goTo, runs for the icon too.
                activity.onBackPressed();
            }
        });
    }

    /**
     * Opens the screen and closes this one, so it is not left on the back stack.
     */
    public static void goTo(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
    }
}
