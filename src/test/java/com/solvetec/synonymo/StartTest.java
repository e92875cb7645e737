/*
 * Robolectric tests of the app's entry path. The launcher intent resolves to SplashscreenActivity,
 * which starts GeneralActivity and finishes after exactly 1500 ms of main-looper time.
 * GeneralActivity's buttons and its settings menu item are each checked by the activity they
 * start. Back is expected to need two presses, the first of which only shows the toast_sortie
 * toast. Frames run without delay, so the looper clock alone decides the timing.
 */
package com.solvetec.synonymo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher opens the home screen, whose buttons, menu and Back work. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void exactClock() {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    @Test
    public void launcherOpensHomeAfterOneAndAHalfSecondsAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class that the manifest names, so this checks that
        // the manifest names Synonymo.
        assertTrue(app instanceof Synonymo);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashscreenActivity.class.getName(), launch.getComponent().getClassName());

        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
        assertNull(splash.getActionBar());
        // Idling for 1499 ms and then 1 ms brackets the delay: nothing is started or finishing one
        // millisecond before 1500 ms, and both have happened at 1500 ms.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(GeneralActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeOpensEachScreenAndExitsOnSecondBack() {
        GeneralActivity home = Robolectric.buildActivity(GeneralActivity.class).setup().get();

        home.findViewById(R.id.btn_jeu).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the click
        // just made.
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_minuteur).performClick();
        assertEquals(ChronometerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // onCreateOptionsMenu fills a RoboMenu, and its settings item is then passed to
        // onOptionsItemSelected the way the framework would.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.toast_sortie), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second Back, sent right after the first, finishes the home screen.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
