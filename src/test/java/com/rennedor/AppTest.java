/*
 * Gives the Robolectric tests a common base. Before each test it puts the statics in Apps,
 * StreamSelf and CmdSocket back to fixed values, gives the WifiManager DHCP information and points
 * the device.host and device.port properties at loopback. After each test it pauses, stops and
 * destroys every activity brought up through launch, then stops Apps.cmdSocket and the Camera. A
 * test calls startCamera before or after launching a screen, uses launch or follow to bring up
 * screens, and uses waitFor or idle to let the main looper run while the app's socket threads work
 * in real time.
 */
package com.rennedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.rennedor.activity.HomePagerActivity;
import com.rennedor.config.Apps;
import com.rennedor.nativelibs.CmdSocket;
import com.rennedor.nativelibs.StreamSelf;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.Camera;

/**
 * Base of the tests: the camera stand-in on loopback when a test starts one, the process state
 * that the app keeps in statics reset before each test, and every started activity destroyed
 * after it (so its threads stop).
 */
public abstract class AppTest {
    /**
     * Set only by startCamera; it stays null in tests that start no Camera, and stopEverything
     * then skips it.
     */
    protected Camera camera;
    /**
     * Every controller given to launch, in launch order, including those that follow builds, so
     * the teardown can take each activity down even when the test never kept a reference to it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * These fields are statics, so whatever one test leaves in them would be seen by the next test
     * that shares them; each is set back to the value the tests expect at the start.
     */
    @Before
    public void resetProcessState() {
        System.setProperty("device.host", "127.0.0.1");
        // device.port keeps this value unless startCamera replaces it with the port the Camera
        // bound.
        System.setProperty("device.port", "9");
        Apps.model = "";
        Apps.mReturnHome = 1;
        Apps.mIsconnect = 0;
        Apps.mLowPower10 = true;
        Apps.mCharging = true;
        Apps.mSetCircular = true;
        StreamSelf.version = 0;
        StreamSelf.index = 0;
        StreamSelf.mVideoWidth = 0;
        StreamSelf.mVideoHeight = 0;
        StreamSelf.isRecording = false;
        CmdSocket.newEquipment = false;
        // a phone on Wi-Fi has DHCP information; Robolectric's WifiManager starts without any
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f;
        Context app = RuntimeEnvironment.getApplication();
        // Set on the WifiManager's shadow, so app code that asks for DHCP information gets this
        // object instead of none.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** Starts the camera stand-in with these command-line options and points the app at it. */
    protected Camera startCamera(String... args) throws Exception {
        // Port 0 leads the list so the Camera picks its own port, which port() reports once start
        // has run; the test's own options come after it.
        List<String> options = new ArrayList<>(List.of("--port", "0"));
        options.addAll(List.of(args));
        camera = new Camera(options.toArray(new String[0]));
        camera.start();
        // Written only after start, so the value is the port actually bound; app code that opens
        // its connection after this line reaches the Camera.
        System.setProperty("device.port", String.valueOf(camera.port()));
        return camera;
    }

    /**
     * The controller is recorded before setup runs, so an activity whose setup throws is still
     * torn down. setup takes the activity through create, start and resume, and the activity
     * itself is returned.
     */
    protected <T extends Activity> T launch(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    /** The next activity that the activity started, passing over permission requests. */
    protected static Intent startedActivity(Activity from) {
        // Only peeks, apart from permission requests, so the intent found stays queued for follow
        // or the caller; the result is null when nothing but permission requests, or nothing at
        // all, was started.
        Intent intent;
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // Removes the permission request just peeked, so the next round peeks at the start
            // behind it.
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Launches the screen that the given activity started, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = startedActivity(from);
        // Consumes the start that startedActivity only peeked at, so a later check sees the next
        // start and not this one again.
        shadowOf(from).getNextStartedActivity();
        // A missing start, or a start of another class, fails the test with the intent in the
        // message.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + expected.getSimpleName() + ", got " + intent);
        }
        // The activity is built from the very intent that was started, so extras reach its
        // getIntent(); launch registers it for the teardown.
        return launch(org.robolectric.Robolectric.buildActivity(expected, intent));
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked before any idling, so one that already holds returns at once.
        // Each round sleeps 20 ms of real time and then moves the looper 20 ms on, so looper time
        // roughly keeps pace with the socket threads; a timeout of 8000 ms allows about 400
        // rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
        }
    }

    /**
     * Moves the main looper's clock on by the given time and runs what falls due, without waiting
     * in real time; idle(0) runs only what is due now.
     */
    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @After
    public void stopEverything() {
        for (ActivityController<?> controller : controllers) {
            Activity activity = controller.get();
            // The key thread of HomePagerActivity is stopped before the lifecycle steps run.
            if (activity instanceof HomePagerActivity) {
                ((HomePagerActivity) activity).stopRunKeyThread();
            }
            // Each step runs in its own try, so a test that already paused, stopped or destroyed
            // its activity does not keep the remaining steps or the other controllers from being
            // taken down.
            for (Runnable step : List.<Runnable>of(controller::pause, controller::stop, controller::destroy)) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // a step the activity has passed already
                }
            }
        }
        // Null when no screen created a command socket in this test.
        if (Apps.cmdSocket != null) {
            Apps.cmdSocket.stopSocket();
        }
        if (camera != null) {
            camera.stop();
        }
    }
}
