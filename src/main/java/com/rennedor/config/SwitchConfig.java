/*
 * Reads and writes live-view options in the "SwitchConfig" SharedPreferences file. Most accessors
 * are static and take a Context; only readTurnLeftRight needs an instance.
 */
package com.rennedor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennedor.john.hdwifi.R;

import java.util.Arrays;

/**
 * Settings of the live view kept across starts.
 */
public class SwitchConfig {
    private static final String PREFS = "SwitchConfig";
    /**
     * Returned when no resolution is stored. readResolution then looks this string up in the array
     * like any other value.
     */
    private static final String DEFAULT_RESOLUTION = "640*480";
    private final Context mContext;

    public SwitchConfig(Context context) {
        mContext = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True puts the controls on the left side.
     */
    public boolean readTurnLeftRight() {
        return prefs(mContext).getBoolean("TurnLeftRight", false);
    }

    /**
     * False: round picture; true: square picture.
     */
    public static boolean readModel(Context context) {
        return prefs(context).getBoolean("Model", false);
    }

    public static void writeModel(boolean model, Context context) {
        // commit writes synchronously before returning, so a read right afterwards sees the new
        // value.
        prefs(context).edit().putBoolean("Model", model).commit();
    }

    /**
     * The stored resolution as "width*height".
     */
    public static String readResolutionStr(Context context) {
        return prefs(context).getString("Resolution", DEFAULT_RESOLUTION);
    }

    /**
     * Position of the stored resolution in R.array.spin_resolution, 0 when it is not listed.
     */
    public static int readResolution(Context context) {
        String[] resolutions = context.getResources().getStringArray(R.array.spin_resolution);
        // indexOf gives -1 for a string that is not listed, and Math.max lifts it to 0. For an
        // array {"1280*720","640*480"}, a stored "640*480" gives 1 and a stored "320*240" gives 0.
        return Math.max(0, Arrays.asList(resolutions).indexOf(readResolutionStr(context)));
    }

    public static void writeResolution(Context context, String resolution) {
        prefs(context).edit().putString("Resolution", resolution).commit();
    }
}
