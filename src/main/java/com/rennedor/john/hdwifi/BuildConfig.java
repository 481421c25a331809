package com.rennedor.john.hdwifi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.molink.john.itimo";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "7.6";
    public static final int VERSION_CODE = 71;
}
