/*
 * Sets the search layout and puts a new GameFragment into its container the first time the
 * activity is created.
 */
package com.solvetec.synonymo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Search screen's host. GameFragment is a support fragment, so it is added to the container here
 * rather than declared in the layout.
 */
public class GameActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // When the activity is recreated, the fragment manager restores the old fragment itself,
        // so adding one here too would give two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GameFragment())
                    .commit();
        }
    }
}
