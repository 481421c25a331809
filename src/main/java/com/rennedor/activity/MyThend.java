/*
 * Runnable that points the shared command socket's replies at the caller's handler, then sends two
 * queries using one parameter object. setHander must be called before run, or both fields are
 * null.
 */
package com.rennedor.activity;

import android.os.Handler;

import com.rennedor.config.Apps;
import com.rennedor.nativelibs.CmdSocket;

/**
 * Asks the camera for its PWM level and its date; the answers reach the handler as 54 and 53.
 */
public class MyThend implements Runnable {
    private Handler mHandler;
    private CmdSocket.CmdParams mCmdParams;

    public void setHander(Handler handler, CmdSocket.CmdParams cmdParams) {
        mHandler = handler;
        mCmdParams = cmdParams;
    }

    @Override
    public void run() {
        Apps.cmdSocket.setHandler(mHandler);
        // The same CmdParams is reused and only cmdType changes between the two sends, so any
        // other field the caller set goes with both commands.
        mCmdParams.cmdType = CmdSocket.CMD_GET_PWM;
        Apps.cmdSocket.sendCommand(mCmdParams);
        mCmdParams.cmdType = CmdSocket.CMD_GET_DATE;
        Apps.cmdSocket.sendCommand(mCmdParams);
    }
}
