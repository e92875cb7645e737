/*
 * Robolectric tests that drive ChronometerActivity through its wheel view and its label, moving
 * the paused main looper forward by whole seconds. setUp makes frames run without delay and
 * registers a 500 ms notification sound, and every MediaPlayer the activity creates is then
 * recorded in players. Each test checks the label text, its colour and the player state. The last
 * test sets the length through the first preference of SettingsActivity before opening the
 * chronometer, so it relies on a value written by one activity being read by the next.
 */
package com.solvetec.synonymo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The countdown wheel, and the length that the settings give it. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The create listener in setUp fills this list in creation order, so players.get(0) is the
     * first MediaPlayer the activity built.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ChronometerActivity chrono;
    private TextView label;
    private View wheel;

    @Before
    public void setUp() {
        // With no frame delay, idling the looper for n seconds moves the countdown by exactly n
        // seconds, with no extra offset from frames.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Gives the default notification sound a known duration, so the shadow player can prepare
        // and start it instead of treating it as an unknown source.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void openChronometer() {
        // setup() runs create, start and resume and makes the views visible, so clicks reach the
        // wheel.
        chrono = Robolectric.buildActivity(ChronometerActivity.class).setup().get();
        label = chrono.findViewById(R.id.tv_countdowntimer);
        wheel = chrono.findViewById(R.id.pw_spinner);
    }

    private void seconds(int n) {
        // Runs every main-looper task that falls due within n seconds of simulated time, which is
        // what moves the countdown ticks forward.
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    private int color(int id) {
        return chrono.getResources().getColor(id);
    }

    @Test
    public void tapCountsDownPausesEndsWithSoundAndLongPressResets() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        openChronometer();
        assertEquals("30 secondes", label.getText().toString());

        wheel.performClick();
        seconds(1);
        assertEquals("29 secondes", label.getText().toString());
        assertEquals(color(R.color.chrono_0), label.getCurrentTextColor());

        // The second tap pauses the count: 5 s pass and the label still reads 29.
        wheel.performClick();
        seconds(5);
        assertEquals("29 secondes", label.getText().toString());

        // The third tap resumes from 29: 7 s later the label reads 22 in chrono_1, and 21 s more
        // leave 1 in chrono_6, with no player created yet.
        wheel.performClick();
        seconds(7);
        assertEquals("22 secondes", label.getText().toString());
        assertEquals(color(R.color.chrono_1), label.getCurrentTextColor());
        seconds(21);
        assertEquals("1 seconde", label.getText().toString());
        assertEquals(color(R.color.chrono_6), label.getCurrentTextColor());
        assertTrue(players.isEmpty());

        // The 30th counted second ends the run: the final text appears in noir and the sound has
        // started.
        seconds(1);
        assertEquals("Fin du temps !", label.getText().toString());
        assertEquals(color(R.color.noir), label.getCurrentTextColor());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // A tap after the end starts again from 30, giving 27 after 3 s; a long press then resets
        // to 30 and leaves the count stopped.
        wheel.performClick();
        seconds(3);
        assertEquals("27 secondes", label.getText().toString());
        wheel.performLongClick();
        assertEquals("30 secondes", label.getText().toString());
        seconds(2);
        assertEquals("30 secondes", label.getText().toString());
    }

    @Test
    public void mutedAlarmStreamPlaysNoSound() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        openChronometer();
        wheel.performClick();
        seconds(30);
        assertEquals("Fin du temps !", label.getText().toString());
        // With the alarm stream muted, a player is still created, but it ends up released (END)
        // rather than started.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void lengthPickedInSettingsIsTheCountdownLength() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking item 0 opens the choice dialog of the first preference; picking row 1 is
        // expected to store 60 seconds.
        shadowOf(settings.getListView()).performItemClick(0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        picker.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        openChronometer();
        assertEquals("60 secondes", label.getText().toString());
        wheel.performClick();
        // 59 s leave 1 second and the 60th ends the count, which shows the stored length replaced
        // the 30 s default.
        seconds(59);
        assertEquals("1 seconde", label.getText().toString());
        seconds(1);
        assertEquals("Fin du temps !", label.getText().toString());
    }
}
