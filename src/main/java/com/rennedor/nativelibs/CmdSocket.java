/*
 * Keeps a reconnecting TCP link to the camera and turns its text lines into handler messages.
 * Callers set a handler, call startRunKeyThread and queue commands with sendCommand. The link
 * thread owns the writing side, while a reader thread started for each connection parses the
 * incoming lines. When the reader closes the socket, or no line arrives for three seconds, the
 * link thread drops the connection, reports 40, and tries again a second later.
 */
package com.rennedor.nativelibs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rennedor.activity.HomePagerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The command link to the camera: text lines over TCP (the wire format is written at the top of
 * the camera stand-in, stubs/device). One thread keeps the link: it polls the battery about once a
 * second, writes the commands that sendCommand queues, and a reader passes what the camera says to
 * the handler: 39 battery (obj level, arg1 status bits), 40 no answer, 21-24 keys, 33/34 replies,
 * 53 date, 54 PWM level.
 */
public class CmdSocket {
    public static final int CMD_SET_PWM = 4100;
    public static final int CMD_GET_PWM = 4101;
    public static final int CMD_GET_DATE = 4102;
    public static final int CMD_LIGHT = 4113;
    public static final int CMD_SET_RESOLUTION = 4120;
    private static final String TAG = "CmdSocket";

    /**
     * True once the camera has reported battery status bits.
     */
    public static volatile boolean newEquipment = false;

    private volatile Handler mHandler;
    /**
     * Commands wait here until the link thread writes them; the queue is not cleared on reconnect,
     * so commands queued while the camera is unreachable go out once a link is up.
     */
    private final LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();
    private Thread mThread;
    private volatile boolean mRunning;
    /**
     * Set only while a connection is open, so stopSocket and the reader can close it from outside
     * the link thread.
     */
    private volatile Socket mSocket;
    /**
     * Time of the latest line from the camera, written by the reader thread and checked by the
     * link thread's watchdog.
     */
    private volatile long mLastAnswer;

    /**
     * An inner, non-static class, so instances are made through a CmdSocket object; only the
     * fields that the chosen cmdType uses are read.
     */
    public class CmdParams {
        public int cmdType;
        public int pwm_value;
        public String resolution;
    }

    public CmdSocket(Context context) {
    }

    /**
     * Where the camera is: the system property device.host, by default the camera's own address.
     */
    public static String host() {
        return System.getProperty("device.host", HomePagerActivity.IP);
    }

    /**
     * The command port (device.port); the picture comes on the next port.
     */
    public static int port() {
        return Integer.getInteger("device.port", 7060);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void sendCommand(CmdParams params) {
        String line;
        // Each command type maps to one text line: CMD_SET_PWM with pwm_value 50 queues "PWM 50".
        // Unknown types are logged and dropped.
        if (params.cmdType == CMD_SET_PWM) {
            line = "PWM " + params.pwm_value;
        } else if (params.cmdType == CMD_GET_PWM) {
            line = "PWM?";
        } else if (params.cmdType == CMD_GET_DATE) {
            line = "DATE";
        } else if (params.cmdType == CMD_LIGHT) {
            line = "LIGHT";
        } else if (params.cmdType == CMD_SET_RESOLUTION) {
            line = "RES " + params.resolution;
        } else {
            Log.e(TAG, "unknown command " + params.cmdType);
            return;
        }
        mQueue.offer(line);
    }

    /**
     * Starts the link thread unless it is running already.
     */
    public synchronized void startRunKeyThread() {
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink();
            }
        }, TAG);
        mThread.start();
    }

    public synchronized void stopSocket() {
        mRunning = false;
        // Closing the socket makes a blocked read or write fail in either thread, and the
        // interrupt wakes the link thread from its queue poll or its retry sleep.
        closeSocket();
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    private void closeSocket() {
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void send(int what, int arg1, Object obj) {
        Handler handler = mHandler;
        if (handler != null) {
            Message.obtain(handler, what, arg1, 0, obj).sendToTarget();
        }
    }

    private void runLink() {
        while (mRunning) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host(), port()), 1000);
                mSocket = socket;
                final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Starting the watchdog clock at connect gives the camera three seconds to send
                // its first line.
                mLastAnswer = System.currentTimeMillis();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readLines(in);
                    }
                }, TAG + "-reader").start();
                OutputStream out = socket.getOutputStream();
                long lastAsk = 0;
                while (mRunning) {
                    long now = System.currentTimeMillis();
                    // At most once a second: the poll below returns within 100 ms, and because
                    // lastAsk starts at 0 the first BAT goes out right after connecting.
                    if (now - lastAsk >= 1000) {
                        // The connection counts as dead when nothing has been read for more than
                        // three seconds or the reader has closed the socket; the thrown
                        // IOException takes the reconnect path below.
                        if (now - mLastAnswer > 3000 || socket.isClosed()) {
                            throw new IOException("the camera does not answer");
                        }
                        lastAsk = now;
                        write(out, "BAT");
                        // VER and INFO are asked every second until handleLine has stored an
                        // answer.
                        if (NativeLibs.sRemoteVersion == 0) {
                            write(out, "VER");
                        }
                        if (NativeLibs.sBoardInfo.isEmpty()) {
                            write(out, "INFO");
                        }
                    }
                    String command = mQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (command != null) {
                        write(out, command);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "link: " + e.getMessage());
                // After stopSocket no 40 is sent and the loop ends; otherwise the handler gets 40
                // once per failed attempt, and the next try comes a second later.
                if (mRunning) {
                    send(40, 0, null);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                break;
            } finally {
                mSocket = null;
                // the next link may be to another camera: what it is is asked again
                NativeLibs.sRemoteVersion = 0;
                NativeLibs.sBoardInfo = "";
            }
        }
    }

    private static void write(OutputStream out, String line) throws IOException {
        // Every message is one UTF-8 line ending in "\n", flushed at once so the camera gets it
        // without waiting for more output.
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void readLines(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                mLastAnswer = System.currentTimeMillis();
                handleLine(line.trim());
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "reader: " + e);
        }
        // Closing the socket when the stream ends or a line fails to parse makes the link thread
        // notice on its next check and reconnect.
        closeSocket();
    }

    private void handleLine(String line) {
        // Splits off the first word: "BAT 80 3" gives the keyword "BAT" and the rest "80 3"; an
        // empty line falls through to the default branch.
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "BAT": {
                String[] values = rest.split(" ");
                int status = 0;
                // "BAT 80 3" sends 39 with arg1 3 and obj 80 and sets newEquipment; "BAT 80" sends
                // arg1 0 and leaves the flag as it was.
                if (values.length > 1) {
                    newEquipment = true;
                    status = Integer.parseInt(values[1]);
                }
                send(39, status, Integer.valueOf(values[0]));
                break;
            }
            case "VER": {
                String[] values = rest.split(" ");
                // "VER 2 5" stores (2 << 32) | 5; the mask stops a negative second number from
                // filling the upper half with sign bits.
                NativeLibs.sRemoteVersion = (Long.parseLong(values[0]) << 32) | (Long.parseLong(values[1]) & 0xffffffffL);
                break;
            }
            case "INFO":
                NativeLibs.sBoardInfo = rest;
                break;
            case "KEY":
                if ("PHOTO".equals(rest)) {
                    send(21, 0, null);
                } else if ("RECORD".equals(rest)) {
                    send(22, 0, null);
                } else if ("ZOOMOUT".equals(rest)) {
                    send(23, 0, null);
                } else if ("ZOOMIN".equals(rest)) {
                    send(24, 0, null);
                }
                break;
            case "OK":
                send(33, 0, null);
                break;
            case "FAIL":
                send(34, 0, null);
                break;
            case "PWM":
                // A malformed number here or in the branches above throws NumberFormatException,
                // which readLines catches, ending that connection.
                send(54, Integer.parseInt(rest), null);
                break;
            case "DATE":
                send(53, 0, rest);
                break;
            default:
                Log.e(TAG, "unknown answer " + line);
        }
    }
}
