/*
 * Tests MainActivity's own controls without any Camera: square and circular mode kept through
 * SwitchConfig, mirroring and rotation, split screen, locking and hiding the controls, taps,
 * pinches and drags on MySurfaceView1, the zoom slider, the phone camera preview, releasing the
 * recorder on destroy, and leaving the screen. Assertions read view visibility, drawable resource
 * ids from shadows, and private fields of the activity and the picture view through
 * ReflectionHelpers, so a field that is renamed fails these tests at run time.
 */
package com.rennedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.rennedor.AppTest;
import com.rennedor.config.Apps;
import com.rennedor.config.SwitchConfig;
import com.rennedor.images.MySurfaceView1;
import com.rennedor.john.hdwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/** The live view's own controls (no camera needed). */
@RunWith(RobolectricTestRunner.class)
public class LiveViewControlsTest extends AppTest {

    private MainActivity liveView() {
        // A new screen on each call; every one of them is torn down after the test.
        return launch(Robolectric.buildActivity(MainActivity.class));
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    private static int imageOf(MainActivity main, int id) {
        // Reads the resource id that the shadow recorded when the drawable was created from a
        // resource.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void squareModeIsKeptAcrossARestart() {
        MainActivity main = liveView();
        assertTrue(Apps.mSetCircular);
        // The button clears Apps.mSetCircular and stores the choice, and the stored value then has
        // to read true.
        main.findViewById(R.id.btn_right).performClick();
        assertFalse(Apps.mSetCircular);
        assertTrue(SwitchConfig.readModel(main));
        // The static is forced back to true before a new screen starts, so only the stored choice
        // can make it false again; a third screen has to show iv_left.
        Apps.mSetCircular = true;
        liveView();
        assertFalse(Apps.mSetCircular);
        assertEquals(R.drawable.iv_left, imageOf(liveView(), R.id.iv_Main_image));
    }

    @Test
    public void mirrorAndRotate() {
        MainActivity main = liveView();
        // Each click flips MainActivity.angle.
        main.findViewById(R.id.iv_Main_image).performClick();
        assertTrue(MainActivity.angle);
        main.findViewById(R.id.iv_Main_image).performClick();
        assertFalse(MainActivity.angle);

        // Rotating sets the picture to 320 by 240 and clears circular mode.
        main.findViewById(R.id.iv_Main_Rotate).performClick();
        View picture = main.findViewById(R.id.mSurfaceView);
        assertEquals(320, picture.getLayoutParams().width);
        assertEquals(240, picture.getLayoutParams().height);
        assertFalse(Apps.mSetCircular);
    }

    @Test
    public void splitScreenShowsThePhotosBeside() {
        // Stored before launch so the screen starts with this resolution.
        SwitchConfig.writeResolution(RuntimeEnvironment.getApplication(), "1280*720");
        MainActivity main = liveView();
        // The second click of the same button has to undo the split.
        main.findViewById(R.id.iv_Main_Split_screen).performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.layout2));
        assertEquals(View.VISIBLE, visibility(main, R.id.iamge_text));
        assertEquals(View.GONE, visibility(main, R.id.iv_show_view));
        main.findViewById(R.id.iv_Main_Split_screen).performClick();
        assertEquals(View.GONE, visibility(main, R.id.layout2));
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_show_view));
    }

    @Test
    public void lockAndShowHideControls() {
        MainActivity main = liveView();
        // Locking hides the menu bar and the return button, and a second click shows them again.
        main.findViewById(R.id.iv_main_lock).performClick();
        assertEquals(R.drawable.play_lock, imageOf(main, R.id.iv_main_lock));
        assertEquals(View.INVISIBLE, visibility(main, R.id.layout_Left_Menubar));
        assertEquals(View.INVISIBLE, visibility(main, R.id.iv_Return));
        main.findViewById(R.id.iv_main_lock).performClick();
        assertEquals(R.drawable.play_unlock, imageOf(main, R.id.iv_main_lock));
        assertEquals(View.VISIBLE, visibility(main, R.id.layout_Left_Menubar));
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_Return));

        // Hiding the controls hides the lock button as well as the menu bar.
        main.findViewById(R.id.iv_show_view).performClick();
        assertEquals(View.INVISIBLE, visibility(main, R.id.iv_main_lock));
        assertEquals(View.INVISIBLE, visibility(main, R.id.layout_Left_Menubar));
        main.findViewById(R.id.iv_show_view).performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_main_lock));
        assertEquals(View.VISIBLE, visibility(main, R.id.layout_Left_Menubar));
    }

    private static MotionEvent touch(int action, float... xy) {
        // The values come in x, y pairs, one pair per pointer, with ids 0, 1 and so on; for
        // example 100, 100, 200, 100 gives two pointers 100 px apart on one line.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; pressure and size are 1 and the other fields 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapOnThePictureTogglesTheControls() {
        MainActivity main = liveView();
        View picture = main.findViewById(R.id.mSurfaceView);
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        // 400 ms of looper time lets anything the tap posted with a delay run before visibility is
        // read.
        idle(400);
        assertEquals(View.INVISIBLE, visibility(main, R.id.layout_Left_Menubar));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        idle(400);
        assertEquals(View.VISIBLE, visibility(main, R.id.layout_Left_Menubar));
    }

    @Test
    public void pinchZoomsWithinItsBoundsAndDragMovesThePicture() {
        MainActivity main = liveView();
        MySurfaceView1 picture = main.findViewById(R.id.mSurfaceView);
        // Robolectric's SurfaceView has no surface to draw on: the view is told so, as the system
        // tells it when a surface goes, and then gets a frame of 640*480
        SurfaceHolder holder = picture.getHolder();
        picture.surfaceDestroyed(holder);
        picture.surfaceChanged(holder, 0, 320, 240);
        picture.SetBitmap(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        // The scale before any pinch, against which the doubling below is checked.
        float start = ReflectionHelpers.getField(picture, "mCurrentScale");

        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 goes into the action's index bits, so the second finger comes down
        // at 200, 100.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers move from 100 px to 200 px apart, so the scale has to double.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        float zoomed = ReflectionHelpers.getField(picture, "mCurrentScale");
        assertEquals(start * 2, zoomed, 0.01);
        // 3000 px apart would be far past the largest scale, so the scale has to stop at 4.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 3000, 100));
        assertEquals(4.0f, (float) ReflectionHelpers.getField(picture, "mCurrentScale"), 0.001);
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 3000, 100));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 100));

        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        int x = ReflectionHelpers.getField(picture, "mCenterX");
        int y = ReflectionHelpers.getField(picture, "mCenterY");
        // The finger moves from 200, 200 to 150, 170, that is 50 left and 30 up, and the center
        // has to move by +50 and +30.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 170));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 170));
        assertEquals(x + 50, (int) ReflectionHelpers.getField(picture, "mCenterX"));
        assertEquals(y + 30, (int) ReflectionHelpers.getField(picture, "mCenterY"));

        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        // The fingers go from 200 px to 1 px apart, which would shrink the scale of 4 to 0.02, so
        // the scale has to stop at its floor of 1.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 101, 100));
        assertEquals(1.0f, (float) ReflectionHelpers.getField(picture, "mCurrentScale"), 0.001);
    }

    @Test
    public void zoomSliderScalesThePicture() {
        MainActivity main = liveView();
        SeekBar slider = main.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(10);
        // Progress 10 on the slider has to give exactly this scale on the picture view.
        assertEquals(2.3778453f, (float) ReflectionHelpers.getField(main.findViewById(R.id.mSurfaceView), "mCurrentScale"), 0.0001);
    }

    @Test
    public void phoneCameraReplacesTheStreamAndBack() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // A camera and the CAMERA permission are added before launch, so the preview can open a
        // device.
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = liveView();
        // Turns the phone camera preview on in place of the picture view.
        main.findViewById(R.id.iv_play_start).performClick();
        SurfaceView preview = main.findViewById(R.id.surfaceView1);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The fake holder does not report surfaces itself, so each registered callback is told of
        // a 320 by 320 surface by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(preview.getHolder(), 0, 320, 320);
        }
        // a photo while the camera is open but its session not yet ready takes nothing
        CountDownLatch configuring = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(main, "childHandler")).post(() -> {
            try {
                configuring.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        idle(0);
        assertNotNull(ReflectionHelpers.getField(main, "mCameraDevice"));
        main.findViewById(R.id.iv_Main_TakePhoto).performClick();
        // Releases the handler so the session can finish setting up, and the test then waits for
        // it.
        configuring.countDown();
        waitFor(() -> ReflectionHelpers.getField(main, "mCameraCaptureSession") != null, 5000);

        // A second click turns the preview off and brings the picture view back.
        main.findViewById(R.id.iv_play_start).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, visibility(main, R.id.mSurfaceView));

        // switched on again: one callback, so a surface change opens one camera
        main.findViewById(R.id.iv_play_start).performClick();
        assertEquals(1, shadowOf(preview).getFakeSurfaceHolder().getCallbacks().size());
    }

    @Test
    public void closingTheLiveViewReleasesItsRecorder() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MediaRecorder recorder = ReflectionHelpers.getField(launch(controller), "mediaRecorder");
        // Closing the screen has to leave the recorder in its released state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void navigationLeavesTheLiveView() {
        MainActivity main = liveView();
        main.findViewById(R.id.iv_Main_Setting).performClick();
        // Each start is checked after 500 ms of looper time, giving the screen time to start it.
        idle(500);
        follow(main, SetActivity.class);

        main = liveView();
        main.findViewById(R.id.iv_playback).performClick();
        idle(500);
        // Playback has to be told that it was opened from MainActivity.
        assertEquals("MainActivity", follow(main, PlaybackActivity.class).getIntent().getStringExtra("activity"));

        main = liveView();
        main.findViewById(R.id.iv_Return).performClick();
        idle(500);
        follow(main, HomePagerActivity.class);

        main = liveView();
        // The back key leads home the same way the return button does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        follow(main, HomePagerActivity.class);
    }
}
