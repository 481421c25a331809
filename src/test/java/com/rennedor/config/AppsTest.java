package com.rennedor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.rennedor.AppTest;
import com.rennedor.activity.HomePagerActivity;
import com.rennedor.activity.PolicyActivity;
import com.rennedor.activity.SetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppsTest extends AppTest {

    /** What the system's instrumentation was asked to start. */
    private static Intent started(Instrumentation system) {
        // The call goes to the shadow of the original instrumentation, so it sees only starts that
        // reached it; null means nothing did.
        return ReflectionHelpers.callInstanceMethod(shadowOf(system), "getNextStartedActivity");
    }

    private Instrumentation system;

    @After
    public void unhook() {
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInstrumentation", system);
        ReflectionHelpers.setStaticField(ActivityThread.class, "sCurrentActivityThread", null);
    }

    @Test
    public void networkChangesWithoutWifiKeepOneWifiRequest() {
        system = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation"); // for unhook
        // The looper is idled after each broadcast so each is handled before the next; one
        // callback per change would give three.
        for (int change = 0; change < 3; change++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(0);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only callbacks whose class is nested in Apps are counted, so callbacks registered by
        // anything else leave the count alone.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().stream().filter(c -> c.getClass().getName().startsWith(Apps.class.getName() + "$")).count());
    }

    @Test
    public void afterTheAgreementQuickAppStartsAreDropped() {
        Apps app = (Apps) RuntimeEnvironment.getApplication();
        Object thread = RuntimeEnvironment.getActivityThread();
        system = ReflectionHelpers.getField(thread, "mInstrumentation");
        // on a device the process's ActivityThread is in this field; Robolectric leaves it empty
        ReflectionHelpers.setStaticField(ActivityThread.class, "sCurrentActivityThread", thread);
        HomePagerActivity.writeFirst(app, false);
        // onCreate runs again by hand, after the thread field is set, so the hook can find the
        // thread; the field must then hold the proxy.
        app.onCreate();
        Instrumentation hooked = ReflectionHelpers.getField(thread, "mInstrumentation");
        assertEquals(Apps.InstrumentationProxy.class, hooked.getClass());

        SetingActivity settings = launch(Robolectric.buildActivity(SetingActivity.class));
        settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.quick")));
        assertNull(started(system));
        settings.startActivity(new Intent(settings, PolicyActivity.class));
        assertEquals(PolicyActivity.class.getName(), started(system).getComponent().getClassName());
    }
}
