/*
 * Shows the splash layout without a title bar for 1.5 seconds, then opens the home screen and
 * closes itself.
 */
package com.solvetec.synonymo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashscreenActivity extends Activity {

    private Handler mHandler;
    private Runnable chargementCompleted;
    private boolean debug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);

        setupComponents();

        // setupComponents must run first, since it creates both mHandler and the runnable posted
        // here.
        mHandler.postDelayed(chargementCompleted, 1500);


    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen before the delay cancels the pending opening of the home screen.
        mHandler.removeCallbacks(chargementCompleted);
        super.onDestroy();
    }

    private void setupComponents()
    {
        mHandler = new Handler();

        chargementCompleted = new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(SplashscreenActivity.this, GeneralActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back on the home screen
                // does not return to it.
                finish();
            }
        };
    }
}
