/*
 * Gives the Firebase client the application context when the process starts, before any activity.
 */
package com.solvetec.synonymo;

import android.app.Application;

import com.firebase.client.Firebase;

public class Synonymo extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Firebase.setAndroidContext(this);
    }
}
