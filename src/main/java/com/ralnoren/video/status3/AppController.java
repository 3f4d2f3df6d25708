/*
 * Application subclass that stores the running Application object in a private static field when
 * the process starts.
 */
package com.ralnoren.video.status3;

import android.app.Application;

public class AppController extends Application
{
	// ===========================================================
	// Constants
	// ===========================================================
	public static final String TAG = AppController.class.getSimpleName();
	// ===========================================================
	// Fields
	// ===========================================================
	private static AppController instance;
	@Override
	public void onCreate()
	{
        super.onCreate();
        // Set once per process, before any activity's onCreate runs.
        instance = this;

	}
}
