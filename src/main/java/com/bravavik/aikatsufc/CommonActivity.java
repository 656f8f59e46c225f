/*
 * Base screen for the app's activities, sharing sound playback, a touch sparkle animation,
 * debug-gated logging and a fixed Back-navigation map. Sounds started with a listener go into a
 * map from player to listener. onCompletion removes the entry, calls the listener and releases the
 * player, while onPause stops and releases whatever is still mapped, so a pending callback does
 * not fire after the screen pauses. The debug flag and meta-data are static, loaded once per
 * process and shared by every subclass. Subclasses call init after setting their layout.
 */
package com.bravavik.aikatsufc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bravavik.aikatsufc.listener.OnPlaySoundListener;
import com.bravavik.aikatsufc.util.AppStatus;
import com.bravavik.aikatsufc.util.Utils;

import java.util.HashMap;

public class CommonActivity extends Activity implements AnimationListener, MediaPlayer.OnCompletionListener {
	/**
	 * Meta-data key; a boolean true stored under it in the application meta-data turns logging on.
	 */
	private static final String DEBUG_MODE = "DEBUG_MODE";
	protected static boolean isDebugMode = false;
	/**
	 * Static, so the meta-data lookup happens once per process; later onCreate calls skip it
	 * because this is no longer null.
	 */
	protected static Bundle metaData = null;

	protected AppStatus appStatus = AppStatus.getInstance();
	protected ImageView touchKirakiraImageView = null;
	/**
	 * Only players started with a non-null listener are entered here, so stopAllSound acts on
	 * those alone; the others are released in onCompletion.
	 */
	private HashMap<MediaPlayer, OnPlaySoundListener> playSoundListeners = new HashMap<MediaPlayer, OnPlaySoundListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("onCreate()");
		super.onCreate(savedInstanceState);

		try {
			if (CommonActivity.metaData == null) {
				CommonActivity.metaData = getPackageManager().getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				// With no meta-data at all, an empty bundle with the flag false is stored, so the
				// lookup is not repeated and logging stays off.
				if(CommonActivity.metaData == null) {
					CommonActivity.metaData = new Bundle();
					CommonActivity.metaData.putBoolean(DEBUG_MODE, false);
				} else {
					isDebugMode = CommonActivity.metaData.getBoolean(DEBUG_MODE);
					if (isDebugMode) {
						log("DEBUG MODE ON");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		log("onPause()");
		super.onPause();
		// Stopping here drops pending listeners, so a sound that would end after the screen leaves
		// the foreground opens nothing.
		stopAllSound();
	}

	@Override
	protected void onStop() {
		log("onStop()");
		super.onStop();
		Utils.cleanupView(this);
	}

	@Override
	protected void onDestroy() {
		log("onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		log("onRestart()");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		log("onStart()");
		super.onStart();
	}

	protected void init() {
		log("init()");
		// Routes the hardware volume keys to the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	protected void stopAllSound() {
		log("stopAllSound()");
		for (MediaPlayer mp : playSoundListeners.keySet()) {
			mp.stop();
			mp.release();
		}
		// Clearing after the loop, not inside it, keeps the key set from changing while it is
		// being iterated.
		playSoundListeners.clear();
	}

	protected void playSound(int resId) {
		log("playSound()");
		playSound(resId, null);
	}

	protected void playSound(int resId, OnPlaySoundListener listener) {
		log("playSound()");

		MediaPlayer mediaPlayer = MediaPlayer.create(this, resId);
		// Every player reports to this activity, with or without a listener, so onCompletion is
		// where finished players are released.
		mediaPlayer.setOnCompletionListener(this);
		if (listener != null) {
			playSoundListeners.put(mediaPlayer, listener);
		}
		mediaPlayer.start();
	}

	protected void startKirakiraAnimation(View locationView) {
		log("startKirakiraAnimation()");
		// The calling screen's layout must contain a view with this id.
		touchKirakiraImageView = (ImageView) findViewById(R.id.touchKirakiraImageView);

		// タッチ位置から座標を取得
		int[] location = new int[2];
		locationView.getLocationOnScreen(location);
		log(location[0] + "," + location[1] + " " + touchKirakiraImageView);
		// The compound assignment truncates the double back to int: for a 200-pixel-wide button, x
		// moves right by 80.
		location[0] += (locationView.getWidth() / 2.5);
		// Raises the sparkle by the status bar height plus a third of its own height, using
		// integer division; with a 50-pixel bar and a 90-pixel image, y drops by 80.
		location[1] -= (appStatus.getStatusBarHeight(this) + touchKirakiraImageView.getHeight() / 3);
		log(location[0] + "," + location[1] + " " + (location[0] + touchKirakiraImageView.getWidth()) + "x"
				+ (location[1] + touchKirakiraImageView.getHeight()));

		// layout sets the view's bounds directly; a later layout pass of its parent can move it
		// again.
		touchKirakiraImageView.layout(location[0], location[1], location[0] + touchKirakiraImageView.getWidth(),
				location[1] + touchKirakiraImageView.getHeight());

		Animation animTouchKirakira = AnimationUtils.loadAnimation(this, R.anim.anim_touch_kirakira);
		touchKirakiraImageView.setVisibility(View.VISIBLE);
		touchKirakiraImageView.startAnimation(animTouchKirakira);
	}

	/**
	 * The tag is the runtime subclass name, so output from shared code shows which screen logged
	 * it.
	 */
	protected final void log(String message) {
		if (isDebugMode) {
			Log.d(getClass().getSimpleName(), message);
		}
	}

	/**
	 * Static variant for callers that have no activity instance and supply their own tag.
	 */
	protected final static void log(String tag, String message) {
		if(isDebugMode) {
			Log.d(tag, message);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		log("onAnimationEnd()");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		log("onAnimationRepeat()");
	}

	@Override
	public void onAnimationStart(Animation animation) {
		log("onAnimationStart()");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		log("onCompletion()");
		// Players are looked up by identity; a sound with no listener gets null here and goes
		// straight to release.
		OnPlaySoundListener listener = playSoundListeners.get(mp);
		if (listener != null) {
			playSoundListeners.remove(mp);
			// The entry is removed before the callback, so a later stopAllSound will not stop and
			// release this player a second time.
			listener.onComplete(mp);
		}
		// A finished player is let go, as stopAllSound does with the ones it stops.
		mp.release();
	}

	@Override
	public void onBackPressed() {
		log("onBackPressed()");
		
		String packageName = getPackageName();
		String className = getClass().getSimpleName();
		Intent intent = new Intent();
		// Screens are matched by simple class name, so a renamed subclass falls through to the
		// default branch.
		if(className.equals("SplashActivity")) {
			// Splash and Home finish themselves instead of opening another screen.
			finish();
			return;
		} else if(className.equals("HomeActivity")) {
			finish();
			return;
		} else if(className.equals("GuideActivity")) {
			intent.setClassName(packageName, packageName + ".HomeActivity");
		} else if(className.equals("CharacterSelectActivity")) {
			intent.setClassName(packageName, packageName + ".GuideActivity");
		} else if(className.equals("ResultActivity")) {
			intent.setClassName(packageName, packageName + ".HomeActivity");
		} else if(className.equals("SpecialActivity")) {
			intent.setClassName(packageName, packageName + ".HomeActivity");
		} else if(className.equals("MovieActivity")) {
			intent.setClassName(packageName, packageName + ".HomeActivity");
		} else if(className.equals("HelpActivity")) {
			intent.setClassName(packageName, packageName + ".HomeActivity");
		} else if(className.equals("SettingActivity")) {
			intent.setClassName(packageName, packageName + ".HelpActivity");
		} else {
			super.onBackPressed();
			return;
		}
		
		// The target starts as a new activity, and the current one is not finished here.
		startActivity(intent);
	}
}
