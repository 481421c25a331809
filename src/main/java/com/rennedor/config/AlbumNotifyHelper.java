/*
 * Holds a single String constant used as the Log tag.
 */
package com.rennedor.config;

/**
 * Album helper: its log tag is shared by the network and connection code.
 */
public class AlbumNotifyHelper {
    public static final String TAG = "AlbumNotifyHelper";
}
