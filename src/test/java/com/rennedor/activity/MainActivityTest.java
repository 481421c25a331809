/*
 * Runs MainActivity against a Camera on loopback, with native graphics so bitmaps are real:
 * picture size, photo files, the storage-full message, MP4 recording, the Camera's keys, battery
 * and status, shock and light commands, garbled frames, and going home when no camera answers.
 * Each test starts the Camera or none, then liveView starts the command socket's key thread and
 * launches the screen, and the test waits with waitFor. Photos and videos are checked by listing
 * folders under PathConfig.getRootPath() in DCIM/WXHTY.
 */
package com.rennedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennedor.AppTest;
import com.rennedor.config.Apps;
import com.rennedor.config.PathConfig;
import com.rennedor.images.ConnectHUD1;
import com.rennedor.john.hdwifi.R;
import com.rennedor.nativelibs.StreamSelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The live view with the camera stand-in: picture, photo, video, keys, battery, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    /** The live view, with the command link running as the home screen leaves it. */
    private MainActivity liveView() {
        // Runs on the Apps.cmdSocket that the process already holds; stopEverything stops that
        // socket after the test.
        Apps.cmdSocket.startRunKeyThread();
        return launch(Robolectric.buildActivity(MainActivity.class));
    }

    private static File[] files(String folder) {
        File[] files = new File(PathConfig.getRootPath() + "/DCIM/WXHTY/" + folder).listFiles();
        // listFiles gives null for a folder that does not exist, which is counted as no files.
        return files == null ? new File[0] : files;
    }

    private static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pictureArrivesAndAPhotoIsTheCurrentFrame() throws Exception {
        // With this size, the width and height reported and the photo's size all have to be 320 by
        // 240.
        startCamera("--size", "320*240");
        MainActivity main = liveView();
        // The background view goes once a picture is shown.
        waitFor(() -> main.findViewById(R.id.iv_main_background).getVisibility() == View.GONE, 8000);
        assertEquals(320, StreamSelf.mVideoWidth);
        assertEquals(240, StreamSelf.mVideoHeight);

        main.findViewById(R.id.iv_Main_TakePhoto).performClick();
        File[] photos = files("Photos");
        assertEquals(1, photos.length);
        // The photo's name has to be 14 digits followed by .jpg.
        assertTrue(photos[0].getName().matches("\\d{14}\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header's type and size, without decoding the pixels.
        BitmapFactory.decodeFile(photos[0].getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(320, size.outWidth);
        assertEquals(240, size.outHeight);
        // Split screen then has to count the one photo as 1/1.
        main.findViewById(R.id.iv_Main_Split_screen).performClick();
        idle(100);
        assertEquals("1/1", ((TextView) main.findViewById(R.id.iamge_text)).getText().toString());
    }

    @Test
    public void photoThatCannotBeWrittenSaysTheStorageIsFull() throws Exception {
        startCamera();
        MainActivity main = liveView();
        waitFor(() -> StreamSelf.mVideoWidth == 640, 8000);
        File photos = new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos");
        photos.delete();
        photos.getParentFile().mkdirs();
        assertTrue(photos.createNewFile()); // a file where the folder should be: nothing can be written
        main.findViewById(R.id.iv_Main_TakePhoto).performClick();
        idle(0);
        // A file standing in the folder's place makes the write fail, and the user has to be told
        // the storage is full.
        assertEquals("The storage is full.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingWritesTheFramesIntoAnMp4() throws Exception {
        startCamera();
        MainActivity main = liveView();
        waitFor(() -> StreamSelf.mVideoWidth == 640, 8000);
        main.findViewById(R.id.iv_Main_TakeVideo).performClick();
        idle(0);
        assertTrue(StreamSelf.isRecording);
        TextView rec = main.findViewById(R.id.txt_Record_Time);
        assertEquals(View.VISIBLE, rec.getVisibility());
        // The timer has to reach one second within 3 s.
        waitFor(() -> "REC:00:00:01".equals(rec.getText().toString()), 3000);
        main.findViewById(R.id.iv_Main_TakeVideo).performClick();
        idle(0);
        assertEquals(View.INVISIBLE, rec.getVisibility());
        String stopped = rec.getText().toString();
        // 1.5 s of real time and a looper run later, the text must not have changed.
        Thread.sleep(1500);
        idle(0);
        assertEquals("the timer stops with the recording", stopped, rec.getText().toString());

        File[] videos = files("Videos");
        assertEquals(1, videos.length);
        byte[] mp4 = Files.readAllBytes(videos[0].toPath());
        // An MP4 starts with a box whose type, at bytes 4 to 7, is ftyp.
        assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));
        int frames = 0;
        // Counts FF D8 pairs, the JPEG start-of-image marker, which the test expects once per
        // stored frame; it then has to equal the sample count in stsz.
        for (int i = 0; i + 1 < mp4.length; i++) {
            if ((mp4[i] & 0xff) == 0xff && (mp4[i + 1] & 0xff) == 0xd8) {
                frames++;
            }
        }
        assertTrue("frames: " + frames, frames >= 3);
        assertEquals(frames, sampleCount(mp4));
    }

    /** The number of samples that the stsz box of the file lists. */
    private static int sampleCount(byte[] mp4) throws IOException {
        // ISO-8859-1 turns each byte into one char, so a string index is also a byte offset.
        String text = new String(mp4, "ISO-8859-1");
        int stsz = text.lastIndexOf("stsz");
        // After the type come 4 bytes of version and flags, 4 of sample size and 4 of sample
        // count, so the third int read is the count.
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(mp4, stsz + 4, 12));
        in.readInt();
        in.readInt();
        return in.readInt();
    }

    @Test
    public void cameraKeysTakeAPhotoAndZoom() throws Exception {
        startCamera();
        MainActivity main = liveView();
        waitFor(() -> StreamSelf.mVideoWidth == 640, 8000);
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_date)).getText().length() > 0, 5000);
        // A key pressed on the Camera has to take a photo on the phone.
        camera.press("photo");
        waitFor(() -> files("Photos").length == 1, 5000);
        camera.press("zoomin");
        TextView zoom = main.findViewById(R.id.zoomtext);
        // Zooming in shows Zoom +1, and zooming out brings it back to Zoom 0.
        waitFor(() -> "Zoom +1".equals(zoom.getText().toString()), 5000);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        camera.press("zoomout");
        waitFor(() -> "Zoom 0".equals(zoom.getText().toString()), 5000);
    }

    @Test
    public void batteryLevelStatusBitsAndLowPower() throws Exception {
        startCamera("--battery", "85", "--status", "0");
        MainActivity main = liveView();
        View battery = main.findViewById(R.id.iv_battery);
        waitFor(() -> battery.getVisibility() == View.VISIBLE, 8000);
        // A battery level of 85 has to show battery_80.
        assertEquals(R.drawable.battery_80, drawableOf(battery));

        // With status 8 and battery 15, the screen has to show ConnectHUD1 and battery_0 within 12
        // s.
        camera.status = 8;
        camera.battery = 15;
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConnectHUD1, 12000);
        assertEquals(R.drawable.battery_0, drawableOf(battery));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        camera.status = 1;
        // Status 1 has to show the charging image.
        waitFor(() -> drawableOf(battery) == R.drawable.battery_charge, 5000);
    }

    @Test
    public void shockLevelCyclesOnTheCamera() throws Exception {
        startCamera("--version", "16900", "--pwm", "70");
        MainActivity main = liveView();
        waitFor(() -> StreamSelf.version == 69, 8000);
        View shock = main.findViewById(R.id.iv_Main_TakePhoto);
        // the level the camera reported (70) is where the cycle goes on from
        shock.performClick();
        waitFor(() -> camera.pwm == 100, 5000);
        waitFor(() -> main.getString(R.string.str_set_setok).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(R.drawable.iv_shock2, drawableOf(shock));
        // A second of looper time passes before the next click.
        idle(1000);
        shock.performClick();
        waitFor(() -> camera.pwm == 0, 5000);
        assertEquals(R.drawable.iv_shock_close, drawableOf(shock));
    }

    @Test
    public void lightStepsOnTheCamera() throws Exception {
        startCamera();
        MainActivity main = liveView();
        main.findViewById(R.id.btn_lin).performClick();
        // One click has to set the light to 1 on the Camera and then show the success message.
        waitFor(() -> camera.light == 1, 8000);
        waitFor(() -> main.getString(R.string.str_set_setok).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void garbledFrameIsSkipped() throws Exception {
        startCamera();
        // Garbles the next frame; it has to be logged as skipped, and the following frames still
        // give 640.
        camera.garbleNext = true;
        MainActivity main = liveView();
        waitFor(() -> main.findViewById(R.id.iv_main_background).getVisibility() == View.GONE, 8000);
        assertTrue(ShadowLog.getLogsForTag("StreamSelf").stream().anyMatch(log -> log.msg.startsWith("frame skipped: not a picture")));
        assertEquals(640, StreamSelf.mVideoWidth);
    }

    @Test
    public void cameraNotThereGoesHome() {
        MainActivity main = liveView();
        // With no Camera answering, Apps.mReturnHome has to grow past 1, and within 15 s more the
        // screen has to start HomePagerActivity.
        waitFor(() -> Apps.mReturnHome > 1, 8000);
        waitFor(() -> startedActivity(main) != null, 15000);
        assertEquals(HomePagerActivity.class.getName(), startedActivity(main).getComponent().getClassName());
    }
}
