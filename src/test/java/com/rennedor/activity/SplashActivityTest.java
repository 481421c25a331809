/*
 * Checks the two ways the splash screen leaves for home: on a first run after two seconds, and
 * once the agreement is recorded, after the splash ad request answers with an error.
 */
package com.rennedor.activity;

import static org.junit.Assert.assertNull;

import com.rennedor.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void firstRunOpensHomeAfterTwoSeconds() {
        SplashActivity splash = launch(Robolectric.buildActivity(SplashActivity.class));
        // Nothing may be started at 1900 ms, and the further 100 ms reaches the two-second mark.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        follow(splash, HomePagerActivity.class);
    }

    @Test
    public void afterTheAgreementTheAdAnswersNoAdAndHomeOpens() {
        HomePagerActivity.writeFirst(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = launch(Robolectric.buildActivity(SplashActivity.class));
        idle(0);
        // The ad answer is posted to the main looper, so the log is read only after idle.
        assertTrue(ShadowLog.getLogsForTag("ly_ad").stream().anyMatch(log -> log.msg.equals("onError")));
        follow(splash, HomePagerActivity.class);
    }
}
