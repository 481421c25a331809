/*
 * Stand-in for the cj.mobile ad SDK's splash ad: every request is answered "no ad" (onError), on
 * the main thread as the SDK answers. See README "Stand-ins".
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cj.mobile.listener.CJSplashListener;

public class CJSplash {

    public void loadAd(Activity activity, String slotId, int width, int height, final CJSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("-1", "no ad");
            }
        });
    }

    public void showAd(Activity activity, ViewGroup container) {
    }

    public void destroy() {
    }
}
