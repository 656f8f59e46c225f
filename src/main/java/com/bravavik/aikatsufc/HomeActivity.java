/*
 * Title screen: tapping start locks the button, lays a sparkle overlay over it and plays a confirm
 * sound, then opens GuideActivity when the sound ends. A help button opens HelpActivity directly.
 * onResume unlocks the button and hides the overlay again. In debug mode an options menu adds
 * shortcuts to SpecialActivity and to MovieActivity (only with a network connection). It also
 * offers a switch between version 1 and 2 content that restarts at the splash screen.
 */
package com.bravavik.aikatsufc;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavik.aikatsufc.listener.OnPlaySoundListener;

public class HomeActivity extends CommonActivity {

	private ImageView kirakiraImageView;
	private ImageButton startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the lock set in the start button's click handler, so the button works again after
		// the user comes back.
		startButton.setClickable(true);
		kirakiraImageView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		super.init();
		startButton = (ImageButton) findViewById(R.id.startButton);
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeated taps; only onResume turns the button back on.
				v.setClickable(false);
				kirakiraStartAnimation();
			}
		});

		ImageButton helpButton = (ImageButton) findViewById(R.id.helpImageButton);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		kirakiraImageView = (ImageView) findViewById(R.id.kirakiraImageView);
	}

	protected void kirakiraStartAnimation() {
		int[] location = new int[2];
		startButton.getLocationOnScreen(location);

		// ステータスバーの高さ分を減らす(正確な位置をだすため)
		location[1] -= appStatus.getStatusBarHeight(this);

		// The overlay takes the start button's exact size and on-screen position.
		kirakiraImageView.layout(location[0], location[1], location[0] + startButton.getWidth(), location[1]
				+ startButton.getHeight());
		kirakiraImageView.setVisibility(View.VISIBLE);

		Animation animStartButton = AnimationUtils.loadAnimation(this, R.anim.anim_start_button);
		// The listener is this activity, whose animation callbacks only log; navigation waits on
		// the sound, not the animation.
		animStartButton.setAnimationListener(this);
		// If the screen pauses before the sound ends, stopAllSound drops this callback and Guide
		// does not open, and the button stays locked until onResume.
		playSound(R.raw.se_kettei_kigae, new OnPlaySoundListener() {
			@Override
			public void onComplete(MediaPlayer mp) {
				Intent intent = new Intent(HomeActivity.this, GuideActivity.class);
				startActivity(intent);
			}
		});
		kirakiraImageView.startAnimation(animStartButton);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without debug mode no items are added here.
		if(isDebugMode) {
			menu.add(Menu.NONE, 1, Menu.NONE, "通常コンボ");
			menu.add(Menu.NONE, 2, Menu.NONE, "超コンボ");
			// The label shows the direction item 3 will switch in.
			if(appStatus.getItemVersion() == 1) {
				menu.add(Menu.NONE, 3, Menu.NONE, "Ver1.0 → 1.1");
			} else {
				menu.add(Menu.NONE, 3, Menu.NONE, "Ver1.1 → 1.0");
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 to 3 match the ones passed to menu.add above.
		switch(item.getItemId()) {
		case 1:
			Intent intent = new Intent(this, SpecialActivity.class);
			startActivity(intent);
			break;
		case 2:
			if (appStatus.isNetworkConnected(this)) {
				startActivity(new Intent(this, MovieActivity.class));
			} else {
				new AlertDialog.Builder(this)
					.setMessage(R.string.network_error)
					.setPositiveButton("OK", null)
					.show();
			}
			break;
		case 3:
			// Item, character and combo versions are set together: version 1 goes to 2, and any
			// other value goes to 1.
			if(appStatus.getItemVersion() == 1) {
				appStatus.setItemVersion(2);
				appStatus.setCharacterVersion(2);
				appStatus.setComboVersion(2);
			} else {
				appStatus.setItemVersion(1);
				appStatus.setCharacterVersion(1);
				appStatus.setComboVersion(1);
			}
			// intent is the variable declared under case 1, whose scope covers the whole switch
			// block.
			intent = new Intent(this, SplashActivity.class);
			// Restarts the flow at SplashActivity with the new versions set.
			startActivity(intent);
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}
}
