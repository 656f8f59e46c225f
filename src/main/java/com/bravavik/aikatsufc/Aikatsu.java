/*
 * Reads the integer in the app_version string resource when the application starts, and offers
 * checks against it.
 */
package com.bravavik.aikatsufc;

import android.app.Application;

public class Aikatsu extends Application {
	protected int version;

	public int getVersion() {
		return version;
	}

	public boolean isVersionOne() {
		return (version == 1);
	}

	public boolean isVersionAboveOne() {
		return (version > 1);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Throws NumberFormatException if the resource is not a plain integer; before this line
		// runs, version is 0.
		this.version = Integer.parseInt(this.getString(R.string.app_version));
	}
}
