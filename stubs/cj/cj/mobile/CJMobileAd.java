/*
 * Stand-in for the cj.mobile ad SDK, which can't be had here: it has no ads. It only takes the
 * calls the app makes; see README "Stand-ins".
 */
package cj.mobile;

import android.app.Application;
import android.content.Context;

import cj.mobile.listener.CJInitListener;

public class CJMobileAd {

    public static void privacyCompliance(Application application, boolean agree) {
    }

    public static void isCanUseAppList(boolean canUse) {
    }

    public static void init(Context context, String appId, CJInitListener listener) {
        listener.initSuccess();
    }

    public static String getCJDeviceId(Context context) {
        return "";
    }
}
