/*
 * Runs a countdown whose length in seconds comes from a string preference, showing the seconds
 * left in a text view and filling a progress wheel once per second. A tap on the wheel starts or
 * pauses ticks posted on a Handler, and a long press stops them and reloads the full time. Each
 * tick in updateTimerMethod lowers remainingTime and recolours the text by the share of time left.
 * At zero it resets the state and plays the notification sound on the alarm stream.
 * setupComponents must run before anything reads getPrefs or timer_int.
 */
package com.solvetec.synonymo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;

import java.io.IOException;

public class ChronometerActivity extends FragmentActivity {

    /**
     * Each tick removes one from remainingTime, so this delay sets how long a displayed second
     * lasts.
     */
    private static long COUNTDOWN_INTERVAL = 1000; // milliseconds
    private int remainingTime = 0;

    private ProgressWheel pw_spinner;
    private TextView tv_countdowntimer;

    /**
     * True while a tick is pending on myHandler; the tap handler reads it to choose between
     * posting and removing the runnable, and both the long press and the end of the countdown set
     * it back to false.
     */
    private boolean isRunning;
    private boolean running;
    private Handler myHandler = new Handler();

    private boolean debug = false;

    /**
     * Countdown length read once in setupComponents and used only to size each wheel step; unlike
     * remainingTime it is not reloaded on a long press or at the end.
     */
    private int timer_int;

    SharedPreferences getPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronometer);

        // Keeps the display awake so the countdown stays visible while nothing is touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come first: it sets getPrefs and the views that the listeners and the last line of
        // onCreate read.
        setupComponents();

        pw_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tick is posted one interval later, so the shown time only drops after
                // a full second; pausing removes the pending tick while remainingTime and the
                // wheel keep their values, so the next tap resumes where it stopped.
                if(!isRunning) {
                    // On start le runner
                    myHandler.postDelayed(updateTimerMethod, COUNTDOWN_INTERVAL);
                }else{
                    // On pause le runner
                    myHandler.removeCallbacks(updateTimerMethod);
                }

                isRunning = !isRunning;
            }
        });

        pw_spinner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The pending tick is removed before the reset so no tick can land after it and
                // lower the reloaded time.
                myHandler.removeCallbacks(updateTimerMethod);
                pw_spinner.resetCount();

                // The preference is stored as a string and parsed here; a value that is not an
                // integer makes Integer.valueOf throw NumberFormatException.
                remainingTime = Integer.valueOf(getPrefs.getString(getString(R.string.pref_timer_key), getString(R.string.pref_timer_30s)));

                tv_countdowntimer.setText(remainingTime + " secondes");
                tv_countdowntimer.setTextColor(getResources().getColor(R.color.noir));
                isRunning = false;
                return true;
            }
        });

        // Loads the full time so the first tap counts down from the current setting.
        remainingTime = Integer.valueOf(getPrefs.getString(getString(R.string.pref_timer_key), getString(R.string.pref_timer_30s)));
    }

    private Runnable updateTimerMethod = new Runnable() {

        public void run()
        {
            remainingTime = remainingTime - 1;

            // The integer division happens before Math.round, so the step is truncated: a setting
            // of 30 gives 360/30 = 12 degrees, and 7 gives 51 (from 51.43). timer_int must be
            // nonzero or the division throws ArithmeticException.
            int increment = Math.round(360 / timer_int);
            pw_spinner.incrementProgress(increment);

            if(remainingTime == 1) {
                tv_countdowntimer.setText(remainingTime + " seconde");
            }else{
                tv_countdowntimer.setText(remainingTime + " secondes");
            }

            // The next tick is posted only while time remains, so the chain of posts stops by
            // itself at zero.
            if(remainingTime > 0)
            {
                myHandler.postDelayed(this, COUNTDOWN_INTERVAL);

                int totalTime = Integer.valueOf(getPrefs.getString(getString(R.string.pref_timer_key), getString(R.string.pref_timer_30s)));
                // Computed in integer arithmetic before widening to float, so the percentage is
                // always whole.
                float remainingTimePourcent = remainingTime * 100 / totalTime;

                if(debug){System.out.println("totalTime: " + totalTime );}
                if(debug){System.out.println("remainingTime: " + remainingTime );}
                if(debug){System.out.println("remainingTimePourcent: " + remainingTimePourcent );}

                // Bands run from chrono_0 at 80% or more down to chrono_6 below 5%: with 24 of 30
                // left, 2400/30 = 80 gives chrono_0, and with 23 left, 2300/30 = 76 gives
                // chrono_1.
                if(remainingTimePourcent >= 80) {
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_0));
                }else if(remainingTimePourcent < 80 && remainingTimePourcent >= 60){
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_1));
                }else if(remainingTimePourcent < 60 && remainingTimePourcent >= 45){
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_2));
                }else if(remainingTimePourcent < 45 && remainingTimePourcent >= 30){
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_3));
                }else if(remainingTimePourcent < 30 && remainingTimePourcent >= 15){
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_4));
                }else if(remainingTimePourcent < 15 && remainingTimePourcent >= 5){
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_5));
                }else if(remainingTimePourcent < 5){
                    tv_countdowntimer.setTextColor(getResources().getColor(R.color.chrono_6));
                }

            }
            else
            {
                myHandler.removeCallbacks(this);
                // Shows a full wheel at the end; remainingTime is reloaded below so the next tap
                // starts a fresh countdown.
                pw_spinner.resetCount();
                pw_spinner.incrementProgress(360);
                isRunning = false;
                remainingTime = Integer.valueOf(getPrefs.getString(getString(R.string.pref_timer_key), getString(R.string.pref_timer_30s)));
                tv_countdowntimer.setText("Fin du temps !");
                tv_countdowntimer.setTextColor(getResources().getColor(R.color.noir));

                // Uses the default notification sound but plays it on the alarm stream, and only
                // when the alarm volume is above zero.
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                MediaPlayer mMediaPlayer = new MediaPlayer();
                // The player is released once the sound has played, or at once when it stays silent.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                try {
                    mMediaPlayer.setDataSource(ChronometerActivity.this, soundUri);
                    final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } else {
                        mMediaPlayer.release();
                    }
                } catch (IllegalArgumentException e) {
                    // Player failures are only printed; the countdown state has already been reset
                    // above, so the screen stays usable.
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A countdown still running when the screen closes stops with it.
        myHandler.removeCallbacks(updateTimerMethod);
        super.onDestroy();
    }

    private void setupComponents() {
        getPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        timer_int = Integer.valueOf(getPrefs.getString(getString(R.string.pref_timer_key), getString(R.string.pref_timer_30s)));

        tv_countdowntimer = (TextView) findViewById(R.id.tv_countdowntimer);
        // Shows the full length before the first tap.
        tv_countdowntimer.setText(timer_int + " secondes");

        pw_spinner = (ProgressWheel) findViewById(R.id.pw_spinner);
    }
}
