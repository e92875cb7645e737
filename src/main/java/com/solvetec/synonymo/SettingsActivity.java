/*
 * Builds the preference screen from R.xml.preferences, and the framework saves each change to the
 * default shared preferences with no further code here.
 */
package com.solvetec.synonymo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. The countdown length is stored as seconds in a string under pref_timer_key,
 * where ChronometerActivity reads it.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
