/*
 * Runs one receiving thread that connects to the camera's picture port, reads length-prefixed JPEG
 * frames and passes each one to showFrame. showFrame decodes the frame, keeps the raw bytes for
 * photos, adds them to a recording and hands the bitmap to the view. Recording state is shared
 * between the receiving thread and callers of takeRecord, so recorder access is synchronized. A
 * thread left over from an earlier start sees that it is no longer current and ends.
 */
package com.rennedor.nativelibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.rennedor.config.PathConfig;
import com.rennedor.images.MySurfaceView1;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera's live picture: JPEG frames over TCP (port CmdSocket.port() + 1; the wire format is
 * written at the top of the camera stand-in, stubs/device). Each frame is decoded and handed to
 * the view; the first one sends 20. Photos and recordings are made of the received frames. A
 * frame that cannot be decoded or drawn is skipped. When the link cannot be had again, 12.
 */
public class StreamSelf {
    private static final String TAG = "StreamSelf";
    /**
     * A frame length outside 1 byte to 8 MiB is treated as a broken stream instead of being
     * allocated.
     */
    private static final int MAX_FRAME = 8 * 1024 * 1024;
    private static final int RETRIES = 10;

    public static volatile int version = 0;
    public static volatile int index = 0;
    public static volatile int mDate = 0;
    public static volatile int mVideoWidth = 0;
    public static volatile int mVideoHeight = 0;
    public static volatile boolean isRecording = false;

    private final MySurfaceView1 mSurfaceView;
    private final Handler mHandler;
    private volatile boolean mRunning;
    private volatile Thread mThread;
    private volatile Socket mSocket;
    /**
     * The latest frame that decoded, kept as the camera's original JPEG bytes for takePhoto.
     */
    private volatile byte[] mFrame;
    /**
     * Reset by every startStream, so 20 is sent once per start.
     */
    private boolean mFirstFrame;
    private Mp4Writer mRecorder;

    public StreamSelf(Context context, MySurfaceView1 surfaceView, Handler handler) {
        mSurfaceView = surfaceView;
        mHandler = handler;
    }

    public synchronized void startStream() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mFirstFrame = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, TAG);
        mThread.start();
    }

    /**
     * True while this thread is the receiving one: a stream stopped and started again has a new
     * thread, and the old one ends.
     */
    private boolean receiving() {
        return mRunning && mThread == Thread.currentThread();
    }

    public void stopStream() {
        mRunning = false;
        // Closing the socket unblocks a read in progress, so the receiving thread sees mRunning
        // false without waiting for the read timeout.
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (isRecording) {
            // takeRecord toggles, so here it finishes the video and sends 17.
            takeRecord();
        }
    }

    public void destroy() {
        stopStream();
    }

    public boolean getIsRecording() {
        return isRecording;
    }

    private void receive() {
        int failures = 0;
        while (receiving()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(CmdSocket.host(), CmdSocket.port() + 1), 1000);
                // A read that blocks for more than three seconds throws, which counts as a failure
                // just like a refused connect.
                socket.setSoTimeout(3000);
                mSocket = socket;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Reset on every successful connect, so the stream gives up only after ten
                // failures in a row without one.
                failures = 0;
                while (receiving()) {
                    // Each frame is a 4-byte big-endian length followed by that many JPEG bytes.
                    int length = in.readInt();
                    if (length <= 0 || length > MAX_FRAME) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    showFrame(frame);
                }
            } catch (IOException e) {
                Log.e(TAG, "stream: " + e.getMessage());
                // The tenth consecutive failure stops the loop and reports 12; a stream that was
                // stopped or replaced exits without reporting.
                if (receiving() && ++failures >= RETRIES) {
                    mRunning = false;
                    mHandler.sendEmptyMessage(12);
                }
                if (receiving()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                }
            }
        }
    }

    private void showFrame(byte[] frame) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
            if (bitmap == null) {
                Log.e(TAG, "frame skipped: not a picture");
                return;
            }
            // Set only after decoding succeeds, so takePhoto never saves bytes that failed to
            // decode.
            mFrame = frame;
            mVideoWidth = bitmap.getWidth();
            mVideoHeight = bitmap.getHeight();
            if (mFirstFrame) {
                mFirstFrame = false;
                mHandler.sendEmptyMessage(20);
            }
            // Recorded before display, using the size just measured from this frame.
            record(frame);
            mSurfaceView.SetBitmap(bitmap);
        } catch (RuntimeException e) {
            Log.e(TAG, "frame skipped: " + e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    private static File folder(String name) {
        File dir = new File(PathConfig.getRootPath() + "/DCIM/WXHTY/" + name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the current frame as it came from the camera to Photos/yyyyMMddHHmmss.jpg.
     */
    public void takePhoto() {
        byte[] frame = mFrame;
        if (frame == null) {
            return;
        }
        File file = new File(folder("Photos"), now() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(frame);
        } catch (IOException e) {
            Log.e(TAG, "photo: " + e.getMessage());
            mHandler.sendEmptyMessage(18);
        }
    }

    /**
     * Starts (16) or stops (17) recording the received frames into Videos/yyyyMMddHHmmss.mp4.
     */
    public synchronized void takeRecord() {
        try {
            if (isRecording) {
                isRecording = false;
                mRecorder.close();
                mRecorder = null;
                mHandler.sendEmptyMessage(17);
            } else {
                mRecorder = new Mp4Writer(new File(folder("Videos"), now() + ".mp4"));
                isRecording = true;
                mHandler.sendEmptyMessage(16);
            }
        } catch (IOException e) {
            // On failure the recorder is dropped and 18 is sent; if close is what failed,
            // isRecording is already false.
            Log.e(TAG, "record: " + e.getMessage());
            mRecorder = null;
            mHandler.sendEmptyMessage(18);
        }
    }

    /**
     * Synchronized with takeRecord, so a recording cannot be closed while a frame is being written
     * to it.
     */
    private synchronized void record(byte[] frame) {
        if (!isRecording) {
            return;
        }
        try {
            mRecorder.write(frame, mVideoWidth, mVideoHeight);
        } catch (IOException e) {
            // the storage is full: what was written so far is kept as a video
            Log.e(TAG, "record: " + e.getMessage());
            isRecording = false;
            try {
                mRecorder.close();
            } catch (IOException ignored) {
            }
            mRecorder = null;
            // 18 reports the storage error and 17 tells the handler that recording has ended, as a
            // normal stop would.
            mHandler.sendEmptyMessage(18);
            mHandler.sendEmptyMessage(17);
        }
    }
}
