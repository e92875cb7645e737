/*
 * Home screen that opens the game, the timer or the settings screen through startActivity, and
 * needs two presses of Back to close. Back is handled in onKeyDown: the first press shows a toast
 * and arms sortieProchainBack, and the next one finishes the activity.
 */
package com.solvetec.synonymo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class GeneralActivity extends Activity
{
    /**
     * Set on the first Back press and never cleared, so after that toast any later Back press
     * closes the screen at once.
     */
    private boolean sortieProchainBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
    }

    public void actionBtnJeu(View v)
    {
        // Starts the game screen on top of this one, which stays in the back stack.
        Intent intent = new Intent(GeneralActivity.this, GameActivity.class);
        startActivity(intent);
    }

    public void actionBtnMinuteur(View v) {
        Intent intent = new Intent(GeneralActivity.this, ChronometerActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Returns true to mark the settings item as handled; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(GeneralActivity.this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if(!sortieProchainBack)
                {
                    sortieProchainBack = true;
                    Toast.makeText(this, getResources().getText(R.string.toast_sortie), Toast.LENGTH_SHORT).show();
                }else{
                    finish();
                }

                // Consumes Back in both cases so the default handling never closes the screen on
                // the first press.
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
