package com.rennedor.activity;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Window brightness from 0 to 1 for this screen only.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
