/*
 * Holds two values that the command link writes from its own threads and that UI code reads
 * through static getters; CmdSocket clears both whenever a connection ends.
 */
package com.rennedor.nativelibs;

/**
 * What the command link (CmdSocket) has learned from the camera. Both answers come from memory, so
 * they may be called on the main thread; they are 0 / empty until the camera has told them.
 */
public class NativeLibs {
    /**
     * Volatile so that a value written by a link thread is seen by the main thread.
     */
    static volatile long sRemoteVersion = 0;
    static volatile String sBoardInfo = "";

    /**
     * The camera's version number in the upper 32 bits, its firmware date in the lower ones.
     */
    public static long nativeCmdGetRemoteVersion() {
        return sRemoteVersion;
    }

    /**
     * The camera's board information as JSON, with "model".
     */
    public static String nativeCmdGetBoardInfo() {
        return sBoardInfo;
    }
}
