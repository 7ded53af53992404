/*
 * Robolectric tests of the way into the app and of the home screen's buttons. The splash tests
 * advance the main looper clock to pin down when MainActivity starts and to check that leaving
 * early cancels it. assertOpens clicks a home button and checks the screen started and its intent
 * action, which is how the audio buttons pick the AudioSelectActivity mode. The last test only
 * checks that testView's layout holds progressBardsa.
 */
package com.cyrilio.mp3tools.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyrilio.mp3tools.mp3cutter.view.activity.AudioSelectActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.MainActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.MyStudioActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.SplashActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.VideoSelectActivity;
import com.cyrilio.mp3tools.mp3cutter.view.activity.testView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The start: the splash screen, two seconds, then the home screen. */
    @Test
    public void splashOpensMainActivityAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started; 100 ms more, 2000 in all, must start MainActivity, so
        // the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself so back does not return to it.
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Built from the splash's intent, the home screen must show btnCutAudio.
        assertTrue(main.findViewById(R.id.btnCutAudio).isShown());
        System.out.println("Started: " + splash.getClass().getSimpleName() + " -> " + main.getClass().getSimpleName());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying before the delay ends must drop the pending start, so two seconds later
        // nothing has opened.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each audio button carries its mode as the action; the video and studio buttons carry
        // none.
        assertOpens(main, R.id.btnCutAudio, AudioSelectActivity.class, "cut_audio");
        assertOpens(main, R.id.btnMergeAudio, AudioSelectActivity.class, "merge_audio");
        assertOpens(main, R.id.btnConvertAudio, AudioSelectActivity.class, "convert_audio");
        assertOpens(main, R.id.btnCutVideo, VideoSelectActivity.class, null);
        assertOpens(main, R.id.btnMyStudio, MyStudioActivity.class, null);
    }

    private static void assertOpens(MainActivity main, int button, Class<?> screen, String action) {
        main.findViewById(button).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only the last click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    @Test
    public void testViewShowsItsProgressBar() {
        testView view = Robolectric.buildActivity(testView.class).setup().get();
        assertNotNull(view.findViewById(R.id.progressBardsa));
    }
}
