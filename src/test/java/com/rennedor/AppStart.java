/*
 * Boots the app under Robolectric the way a launcher would and follows each activity it starts,
 * until three seconds pass without a new one. It then gives the final screen window focus, prints
 * its class name and writes a PNG of its window with any shown dialogs drawn on top. startCamera,
 * launch, idle, startedActivity and follow come from AppTest.
 */
package com.rennedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (README "Start"): the manifest's launcher activity with the camera
 * stand-in on loopback, following the app's own intents to the screen it lands on; prints that
 * screen and saves a screenshot of it (with the dialogs it shows) under target/.
 * Not a test: run it as mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        startCamera();
        // The launch intent comes from the package manager, so whichever activity the manifest
        // marks as launcher is the one started.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher));
        // quiet counts milliseconds since the last new activity; each followed intent resets it,
        // so the loop ends after 3000 ms with no new screen.
        for (long quiet = 0; quiet < 3000; quiet += 100) {
            idle(100);
            Intent next = startedActivity(screen);
            if (next != null && next.getComponent() != null) {
                screen = follow(screen, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
                quiet = 0;
            }
        }
        // the window of the screen the app landed on gains focus, as on a device
        screen.onWindowFocusChanged(true);
        idle(100);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        File png = new File("target/screenshot-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Bitmap screenshot(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // Each showing dialog first dims everything drawn so far with half-transparent
                // black and is then drawn centred: a 1080-pixel-wide screen and an 800-pixel-wide
                // dialog give a left offset of 140.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.save();
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
                System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            }
        }
        return bitmap;
    }
}
