/*
 * Drives the app's settings-side screens under Robolectric by clicking rows and buttons, then
 * checks which screen each leads to, what gets stored and what gets shown. Screens are built by
 * open, with an optional string extra, and handed to the inherited launch. follow takes a screen
 * and the class it should lead to, and backGoesTo adds the back press before it. shows searches
 * the view tree for a text. The playback test writes its files before the screen opens, and the
 * resolution test starts the camera and the key thread before its screen opens.
 */
package com.rennedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rennedor.AppTest;
import com.rennedor.config.Apps;
import com.rennedor.config.PathConfig;
import com.rennedor.config.SwitchConfig;
import com.rennedor.john.hdwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.util.Locale;

/** The settings side of the app: settings, language, about and its lists, help, policy, devices, playback, device settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    private <T extends Activity> T open(Class<T> screen) {
        return launch(Robolectric.buildActivity(screen));
    }

    /**
     * Like the other open, but the intent carries one string extra; the help and playback tests
     * pass their caller this way.
     */
    private <T extends Activity> T open(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return launch(Robolectric.buildActivity(screen, intent));
    }

    /** Whether a text view of the screen shows this text. */
    private static boolean shows(View view, CharSequence text) {
        // A text view matches only on equal content, so a view reading "Y10P Pro" would not count
        // as showing "Y10P".
        if (view instanceof TextView && ((TextView) view).getText().toString().contentEquals(text)) {
            return true;
        }
        // A group matches as soon as a child at any depth does; a view that is neither a text view
        // nor a group gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(Activity screen, int string) {
        // The resource is resolved in the screen's own locale, and the search starts at the decor
        // view, so the whole window counts.
        return shows(screen.getWindow().getDecorView(), screen.getString(string));
    }

    private void backGoesTo(Activity screen, Class<? extends Activity> target) {
        screen.onBackPressed();
        // Back must finish the screen, not only hand control elsewhere, before the target is
        // followed.
        assertTrue(screen.isFinishing());
        follow(screen, target);
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        // rows and screens are parallel arrays, so row i must open screens[i]; both must keep the
        // same order and length.
        int[] rows = {R.id.language_layout, R.id.about_layout, R.id.course_layout, R.id.res_layout, R.id.device_layout};
        Class<?>[] screens = {LanguageActivity.class, autoActivity.class, HpleActivity.class, PolicyActivity.class, DeviceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row starts from a freshly opened settings screen so one row's navigation has no
            // bearing on the next.
            SetingActivity settings = open(SetingActivity.class);
            settings.findViewById(rows[i]).performClick();
            follow(settings, screens[i].asSubclass(Activity.class));
        }
        SetingActivity settings = open(SetingActivity.class);
        settings.findViewById(R.id.iv_return).performClick();
        follow(settings, HomePagerActivity.class);
        backGoesTo(open(SetingActivity.class), HomePagerActivity.class);
    }

    @Test
    public void languageIsStoredAndTheHomeScreenUsesIt() {
        LanguageActivity language = open(LanguageActivity.class);
        language.findViewById(R.id.layout_ja).performClick();
        // The choice is checked twice: as "japan" under the DefaultLanguage key of the
        // DefaultLanguage preferences, and as the locale home ends up with.
        assertEquals("japan", language.getSharedPreferences("DefaultLanguage", 0).getString("DefaultLanguage", null));
        HomePagerActivity home = follow(language, HomePagerActivity.class);
        assertEquals(Locale.JAPAN, home.getResources().getConfiguration().locale);

        language = open(LanguageActivity.class);
        // Reopening the screen must show the stored choice: Japanese ticked, and the US tick
        // INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, language.findViewById(R.id.image_ja).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.image_us).getVisibility());
        language.findViewById(R.id.layout_zh).performClick();
        home = follow(language, HomePagerActivity.class);
        // The agree string is compared with its Chinese text to prove the Chinese choice reached
        // home's resources.
        assertEquals("同意", home.getString(R.string.str_home_agree));
        backGoesTo(open(LanguageActivity.class), SetingActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndItsLists() {
        autoActivity about = open(autoActivity.class);
        // Matched exactly, "V:" prefix included, so the version name and its format are pinned by
        // this test.
        assertEquals("V:7.6", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.SDK_Sharing_Checklist_layout).performClick();
        SharingChecklistActivity sharing = follow(about, SharingChecklistActivity.class);
        assertTrue(shows(sharing, R.string.str_Sharing_Checklist));
        // Each list's back arrow leads to the about screen, while about's own back leads to
        // settings.
        sharing.findViewById(R.id.back).performClick();
        follow(sharing, autoActivity.class);

        about = open(autoActivity.class);
        about.findViewById(R.id.List_of_Personal_Information_layout).performClick();
        PersonalInfoActivity personal = follow(about, PersonalInfoActivity.class);
        assertTrue(shows(personal, R.string.str_PersonalInfo));
        personal.findViewById(R.id.back).performClick();
        follow(personal, autoActivity.class);
        backGoesTo(open(autoActivity.class), SetingActivity.class);
    }

    @Test
    public void helpGoesBackWhereItCameFrom() {
        // The extra picks the way back: "1" returns home, "2" returns to settings.
        HpleActivity help = open(HpleActivity.class, "acticity", "1");
        assertTrue(shows(help, R.string.str_help));
        help.findViewById(R.id.iv_return).performClick();
        follow(help, HomePagerActivity.class);
        backGoesTo(open(HpleActivity.class, "acticity", "2"), SetingActivity.class);
    }

    @Test
    public void policyAndDevices() {
        PolicyActivity policy = open(PolicyActivity.class);
        assertTrue(shows(policy, R.string.str_policy));
        backGoesTo(policy, HomePagerActivity.class);

        DeviceActivity devices = open(DeviceActivity.class);
        ViewGroup list = devices.findViewById(R.id.layout1);
        // Exactly six children, one showing "Y10P", so adding or removing a model changes the
        // count.
        assertEquals(6, list.getChildCount());
        assertTrue(shows(list, "Y10P"));
        devices.findViewById(R.id.iv_return).performClick();
        follow(devices, SetingActivity.class);
    }

    private static File save(String folder, String name) throws Exception {
        // Writes a real 64x48 JPEG whatever the name's extension; the result of mkdirs is ignored,
        // so an existing folder is fine.
        File dir = new File(PathConfig.getRootPath() + "/DCIM/WXHTY/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void playbackListsTheFilesAndOpensOne() throws Exception {
        save("Photos", "20261216101010.jpg");
        save("Photos", "20261216101011.jpg");
        save("Videos", "20261216101212.mp4");
        // Only one video is expected, so notes.txt must be left out of the list.
        save("Videos", "notes.txt");
        // Opened as if from MainActivity, back leads there; opened without the extra, back leads
        // home.
        PlaybackActivity playback = open(PlaybackActivity.class, "activity", "MainActivity");
        GridView photos = playback.findViewById(R.id.gd_Photos);
        GridView videos = playback.findViewById(R.id.gd_Videos);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());

        videos.performItemClick(null, 0, 0);
        Intent view = startedActivity(playback);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("/Videos/20261216101212.mp4"));
        assertEquals("video/*", view.getType());
        // Takes the viewer intent off the started-activity queue so that backGoesTo meets only
        // what back starts.
        shadowOf(playback).getNextStartedActivity();

        backGoesTo(playback, MainActivity.class);
        backGoesTo(open(PlaybackActivity.class), HomePagerActivity.class);
    }

    @Test
    public void resolutionReachesTheCamera() throws Exception {
        startCamera();
        Apps.cmdSocket.startRunKeyThread();
        // The flag is static, so it is cleared here to keep an earlier test's value from carrying
        // over.
        SetActivity.hasSetResolution = false;
        SetActivity settings = open(SetActivity.class);
        android.widget.Spinner spinner = settings.findViewById(R.id.spin_resolution);
        // Index 1 is expected to be 1280*720; selecting it must store the size, set the flag and
        // reach the camera.
        spinner.setSelection(1);
        idle(0);
        assertEquals("1280*720", SwitchConfig.readResolutionStr(settings));
        assertTrue(SetActivity.hasSetResolution);
        // The camera is updated asynchronously, so its size is polled for up to 5000 ms instead of
        // being checked once.
        waitFor(() -> camera.width == 1280 && camera.height == 720, 5000);
        backGoesTo(settings, MainActivity.class);
    }
}
