/*
 * Shows three language rows (English, Traditional Chinese, Korean) and saves the one the user
 * touches to VersionPreferences. applyLanguage is the one place that both ticks exactly one
 * checkbox and stores the language, which keeps the boxes matched to the saved value. onCreate
 * ends by calling it with the stored language so the boxes reflect it when the screen opens.
 */
package com.bravavik.aikatsufc.setting;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.VersionPreferences;

public class SettingActivity extends BaseActivity {
	

	protected CheckBox enCheckBox;
	protected CheckBox zhHantCheckBox;
	protected CheckBox koCheckBox;
	/**
	 * Any value other than "zh-Hant" or "ko", null included, selects English and saves "en"; for
	 * example, an unknown stored code becomes "en" the next time this screen opens.
	 */
	protected void applyLanguage(String language) 
	{
		if( "zh-Hant".equals(language) )
		{
			zhHantCheckBox.setChecked(true);
			koCheckBox.setChecked(false);
			enCheckBox.setChecked(false);
			
			VersionPreferences.setLanguage(SettingActivity.this, "zh-Hant");
			
		}
		else if( "ko".equals(language) )
		{
			zhHantCheckBox.setChecked(false);
			koCheckBox.setChecked(true);
			enCheckBox.setChecked(false);
			
			VersionPreferences.setLanguage(SettingActivity.this, "ko");
		}
		else
		{
			zhHantCheckBox.setChecked(false);
			koCheckBox.setChecked(false);
			enCheckBox.setChecked(true);
			
			VersionPreferences.setLanguage(SettingActivity.this, "en");
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);	
		
		((Button) findViewById(R.id.backButton))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
		});
		
		View settingEN = findViewById(R.id.setting_en);
		View settingZhHant = findViewById(R.id.setting_zh_hant);
		View settingKO = findViewById(R.id.setting_ko);
		enCheckBox = (CheckBox)findViewById(R.id.enCheckbox);
		zhHantCheckBox = (CheckBox)findViewById(R.id.zhHantCheckbox);
		koCheckBox = (CheckBox)findViewById(R.id.koCheckbox);
		OnTouchListener touchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Down shows the pressed background. Up or cancel restores it and applies the
				// language of the touched row, so a cancelled touch still changes the language.
				switch( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.btn_selected);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: 
					v.setBackgroundResource(R.drawable.btn);
					int id = v.getId();
					// Stays null for any other view, which applyLanguage treats as English.
					String lang = null;
					if( id == R.id.setting_en )
						lang = "en";
					else if( id == R.id.setting_zh_hant )
						lang = "zh-Hant";
					else if( id == R.id.setting_ko )
						lang = "ko";
					
					applyLanguage(lang);
					
					break;
				}
				
				
				// Returning true consumes every event, so the row goes on to receive the up or
				// cancel after its down.
				return true;
			}
		};
		
		settingEN.setOnTouchListener(touchListener);
		settingZhHant.setOnTouchListener(touchListener);
		settingKO.setOnTouchListener(touchListener);
		
		// This also rewrites the stored language, turning anything unrecognised into "en".
		applyLanguage( VersionPreferences.getLanguage(this) );	
		
	}
	

}
