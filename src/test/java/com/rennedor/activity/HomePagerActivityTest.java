/*
 * Tests HomePagerActivity: the agreement dialog on first start and what agreeing or refusing does,
 * the privacy link, joining the camera's Wi-Fi after a Bluetooth LE scan result, waiting for the
 * camera before opening MainActivity, reading the model once, the navigation buttons, and the
 * banner and strip. Tests that skip the agreement write the first-start flag false before
 * launching. Scan results are fed straight into the activity's scanCallback, and Wi-Fi join
 * requests are found among the network callbacks registered on ConnectivityManager by classes of
 * ConnectWifiUtils.
 */
package com.rennedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.rennedor.AppTest;
import com.rennedor.config.Apps;
import com.rennedor.config.ConnectWifiUtils;
import com.rennedor.john.hdwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePagerActivityTest extends AppTest {
    /**
     * Parsed by ScanRecord.parseFromBytes in scanResult; the tests expect a join request for a
     * result carrying this record and none for one carrying PLAIN_RECORD.
     */
    private static final byte[] MARKED_RECORD = {0x02, 0x01, 0x06, 0x03, 0x02, 0x01, (byte) 0xa0,
            0x09, (byte) 0xff, 0x66, (byte) 0x99, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6};
    private static final byte[] PLAIN_RECORD = {0x02, 0x01, 0x06, 0x03, 0x02, 0x0f, 0x18};

    private final Application app = RuntimeEnvironment.getApplication();

    private HomePagerActivity launchHome() {
        return launch(Robolectric.buildActivity(HomePagerActivity.class));
    }

    /**
     * Grants the location and Bluetooth permissions, enables the adapter and turns the GPS
     * provider on; with all of these in place, the first test expects a focus change to register
     * scanCallback.
     */
    private void allowScan() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The same address is used on every call, so every result comes from one remote device whose
     * name is set on its shadow; the RSSI is -40 and the timestamp 0.
     */
    private static ScanResult scanResult(String name, byte[] record) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setName(name);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -40, 0);
    }

    private List<ConnectivityManager.NetworkCallback> joinRequests() {
        List<ConnectivityManager.NetworkCallback> joins = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // The class-name prefix also matches nested and anonymous classes, whose names are
            // ConnectWifiUtils followed by a dollar sign and more, so only the join requests from
            // that class are kept and other registered callbacks are skipped.
            if (callback.getClass().getName().startsWith(ConnectWifiUtils.class.getName())) {
                joins.add(callback);
            }
        }
        return joins;
    }

    @Test
    public void agreeStoresItShowsTipsAsksPermissionsAndScans() {
        // Kept as its own controller so the test can destroy the screen itself and then check the
        // scanner; the teardown's second pass over these steps is caught and ignored there.
        ActivityController<HomePagerActivity> screen = Robolectric.buildActivity(HomePagerActivity.class);
        HomePagerActivity home = launch(screen);
        // Window focus is given by hand, and the agreement dialog is looked for right after it.
        home.onWindowFocusChanged(true);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_dialog_ok).performClick();
        // After agreeing, the stored first-start flag reads false, so the agreement is not asked
        // again.
        assertFalse(HomePagerActivity.readFirst(home));

        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals(home.getString(R.string.str_home_Tips2), ((TextView) tips.findViewById(R.id.txt_msg)).getText().toString());
        tips.findViewById(R.id.btn_pos).performClick();
        // The permission request is read from the shadow; the list asked for has to include
        // BLUETOOTH_SCAN.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(asked).contains(Manifest.permission.BLUETOOTH_SCAN));

        allowScan();
        // Focus is given again once scanning is allowed, and scanCallback is expected among the
        // scanner's registered callbacks after it.
        home.onWindowFocusChanged(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().contains(home.scanCallback));
        screen.pause().stop().destroy();
        // Destroying the screen has to unregister the scan callback.
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().contains(home.scanCallback));
    }

    @Test
    public void disagreeClosesTheApp() {
        HomePagerActivity home = launchHome();
        home.onWindowFocusChanged(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        // Refusing finishes the screen and leaves the first-start flag true, so the agreement
        // shows on the next start.
        assertTrue(home.isFinishing());
        assertTrue(HomePagerActivity.readFirst(home));
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        HomePagerActivity home = launchHome();
        home.onWindowFocusChanged(true);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sprint_content);
        // The links are the clickable spans in the dialog text; the first one has to open
        // PolicyActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertTrue(links.length > 0);
        links[0].onClick(content);
        follow(home, PolicyActivity.class);
    }

    @Test
    public void markedAdvertisementJoinsTheCameraWifi() throws Exception {
        // Written before the launch, so the agreement dialog does not come up.
        HomePagerActivity.writeFirst(app, false);
        HomePagerActivity home = launchHome();
        // Cleared here so the log check below only sees lines written during this test.
        ShadowLog.clear();
        home.scanCallback.onScanResult(0, scanResult("Camera-7", PLAIN_RECORD));
        // A result carrying PLAIN_RECORD must not start a join.
        assertTrue(joinRequests().isEmpty());

        // The test waits a little over two seconds of real time before each further scan result.
        Thread.sleep(2100);
        home.scanCallback.onScanResult(0, scanResult("Camera-7", MARKED_RECORD));
        assertEquals(1, joinRequests().size());
        assertTrue(ShadowLog.getLogsForTag("AlbumNotifyHelper").stream()
                .anyMatch(log -> log.msg.equals("connectWifi Camera-7 a1:b2:c3:d4:e5:f6")));
        // A failed join must not start any screen.
        joinRequests().get(0).onUnavailable();
        idle(0);
        assertNull(shadowOf(home).getNextStartedActivity());

        Thread.sleep(2100);
        home.scanCallback.onScanResult(0, scanResult("Camera-7", MARKED_RECORD));
        // After the failed join, a new marked result gives exactly one join request again.
        assertEquals(1, joinRequests().size());
        // A join that succeeds has to lead to MainActivity.
        joinRequests().get(0).onAvailable(null);
        follow(home, MainActivity.class);
    }

    @Test
    public void startWaitsForTheCameraThenOpensTheLiveView() throws Exception {
        HomePagerActivity.writeFirst(app, false);
        HomePagerActivity home = launchHome();
        home.findViewById(R.id.iv_start).performClick();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // With no Camera running yet, the click shows the dialog and starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        // The Camera is started only after the click; the screen then has up to 8 s to open the
        // live view by itself.
        startCamera("--model", "Y11-test");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 8000);
        follow(home, MainActivity.class);
    }

    @Test
    public void connectedCameraGivesTheModelOnce() throws Exception {
        HomePagerActivity.writeFirst(app, false);
        // Started before launch, so the model can be read while the screen comes up.
        startCamera("--model", "Y11-test");
        HomePagerActivity home = launchHome();
        waitFor(() -> "Y11-test".equals(Apps.model), 8000);
        // The Camera now reports another model; once Apps.mIsconnect has grown by more than one,
        // the app must still hold the first model.
        camera.model = "other";
        int connects = Apps.mIsconnect;
        waitFor(() -> Apps.mIsconnect > connects + 1, 5000);
        assertEquals("Y11-test", Apps.model);
        home.findViewById(R.id.iv_start).performClick();
        follow(home, MainActivity.class);
    }

    @Test
    public void navigationOpensSettingsPlaybackAndHelp() {
        HomePagerActivity home = launchHome();
        // Each launch is a fresh screen, because follow consumes the start it checks.
        home.findViewById(R.id.iv_set).performClick();
        follow(home, SetingActivity.class);
        home = launchHome();
        home.findViewById(R.id.iv_help).performClick();
        follow(home, PlaybackActivity.class);
        home = launchHome();
        home.findViewById(R.id.iv_to_help).performClick();
        // The extra key acticity is used exactly as the app spells it.
        assertEquals("1", follow(home, HpleActivity.class).getIntent().getStringExtra("acticity"));
    }

    @Test
    public void bannerAndStripShowTheProductImages() {
        HomePagerActivity home = launchHome();
        // The key thread is stopped before the looper is driven by hand below.
        home.stopRunKeyThread();
        assertEquals("软件版本V:7.6", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        ViewPager pager = home.findViewById(R.id.viewpager);
        View current = null;
        // The page shown is the child whose left edge equals the pager's scroll position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                current = child;
            }
        }
        assertNotNull("the page shown holds a view", current);
        assertEquals(3, pager.getChildCount());
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle(0);
        androidx.recyclerview.widget.RecyclerView strip = home.findViewById(R.id.recycler_view);
        // The strip lists 11 items, and the checks below wrap their positions modulo 11.
        assertEquals(11, strip.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();
        // the ping thread moves the shared clock while the screen starts, so the strip may have
        // stepped already: wait for its next step, then check midway between two 5 s ticks
        int first = layout.findFirstVisibleItemPosition();
        // At most 300 frames of 20 ms, that is 6 s, waiting for the strip to move off the position
        // it showed at first.
        for (int frame = 0; frame < 300 && layout.findFirstVisibleItemPosition() == first; frame++) {
            idle(20);
        }
        first = layout.findFirstVisibleItemPosition();
        // 125 frames of 20 ms are 2.5 s, half of the 5 s between steps, so each check below falls
        // between two steps.
        for (int frame = 0; frame < 125; frame++) {
            idle(20);
        }
        // Each tick is 250 frames of 20 ms, that is 5 s, and moves the first item on by one; for
        // example, starting from 9, tick 3 expects (9 + 3) % 11 = 1, and tick 11 comes back to 9.
        for (int tick = 1; tick <= 11; tick++) {
            for (int frame = 0; frame < 250; frame++) {
                idle(20); // frames run while the smooth scroll moves
            }
            assertEquals("first visible item after tick " + tick, (first + tick) % 11, layout.findFirstVisibleItemPosition());
        }
    }
}
