/*
 * Lets the user pick one of four stages or skip the stage choice, then opens ResultActivity with
 * either the chosen stage number or the skip flag. stage holds the current choice, with 0 for
 * none, and selectStage keeps the highlight views and the Next/Skip buttons in step with it; the
 * four stage buttons feed selectStage through one shared listener. Back first clears a choice.
 * With no choice made, it returns to the accessory scan, or to CharacterSelectV2Activity when the
 * SkipScanItem extra was set. onCreate reads the extras before initViews, whose listeners use
 * character.
 */
package com.bravavik.aikatsufc.selectStage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.viewquery.ClickableView;
import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.ViewLocator;
import com.bravavik.aikatsufc.common.CharacterId;
import com.bravavik.aikatsufc.common.ItemCategory;
import com.bravavik.aikatsufc.characterSelect.CharacterSelectV2Activity;
import com.bravavik.aikatsufc.result.ResultActivity;
import com.bravavik.aikatsufc.scanBarcode.ScanBarcodeActivity;

import java.util.Locale;

public class SelectStageActivity extends BaseActivity {

	/**
	 * Current stage, with 0 meaning none; Next acts only when it is non-zero.
	 */
	int 	stage = 0;
	
	/**
	 * s is 0 for no selection or 1 to 4 for a stage. The highlight is looked up by name, so s=3
	 * needs a view named "stage3_on". Next replaces Skip only while a stage is selected.
	 */
	protected void selectStage( int s ) 
	{
		stage = s;

		((ClickableView) ViewLocator.find( R.id.stage1_on )).hide();
		((ClickableView) ViewLocator.find( R.id.stage2_on )).hide();
		((ClickableView) ViewLocator.find( R.id.stage3_on )).hide();
		((ClickableView) ViewLocator.find( R.id.stage4_on )).hide();
		
		if( s != 0 )
		{
			// Locale.US keeps the digit in ASCII, so the lookup name matches the view name in
			// every locale.
			String strId = String.format( Locale.US, "stage%d_on", s );
			((ClickableView) ViewLocator.find( strId )).show();
			((ClickableView) ViewLocator.find( R.id.nextButton ) ).show();
			((ClickableView) ViewLocator.find( R.id.skipButton ) ).hide();
		}
		else
		{			
			((ClickableView) ViewLocator.find( R.id.nextButton ) ).hide();
			((ClickableView) ViewLocator.find( R.id.skipButton ) ).show();
		}
	}
	
	@Override
	protected void initViews() 
	{
		super.initViews();		

		((ImageButton) findViewById( R.id.backButton ))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
		});
		
		// Skip 
		((ClickableView) ViewLocator.find( R.id.skipButton ))
				.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent( SelectStageActivity.this,
										ResultActivity.class);
						intent.putExtra( "Character", character.getValue() );
						// Skip passes no stage id, only the SKIP_STAGE flag.
						intent.putExtra( ResultActivity.SKIP_STAGE, true );
						
						startActivity(intent);
					}});
		
		// Next
		((ClickableView) ViewLocator.find( R.id.nextButton )
		.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Ignores a click when no stage is set, although selectStage hides Next in that
				// case.
				if( stage != 0 )
				{
					Intent intent = new Intent( SelectStageActivity.this,
									ResultActivity.class);
					intent.putExtra( "Character", character.getValue() );
					intent.putExtra( ResultActivity.SELECT_STAGE_ID, stage );
					startActivity(intent);
				}
			}})). hide();
		

		
		// stage button
		OnClickListener stageClickLisetenr = 		new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// An id outside the four stage buttons leaves s at 0, which clears the selection.
				int s = 0;
				switch( v.getId() )
				{
				case R.id.stage1Button: s = 1; break;
				case R.id.stage2Button: s = 2; break;
				case R.id.stage3Button: s = 3; break;
				case R.id.stage4Button: s = 4; break;
				}
				selectStage(s);
			}};
		
		((ClickableView) ViewLocator.find( R.id.stage1Button )).setOnClickListener( stageClickLisetenr );
		((ClickableView) ViewLocator.find( R.id.stage2Button )).setOnClickListener( stageClickLisetenr );
		((ClickableView) ViewLocator.find( R.id.stage3Button )).setOnClickListener( stageClickLisetenr );
		((ClickableView) ViewLocator.find( R.id.stage4Button )).setOnClickListener( stageClickLisetenr );

		
		((ClickableView) ViewLocator.find( R.id.stage1_on )).hide();
		((ClickableView) ViewLocator.find( R.id.stage2_on )).hide();
		((ClickableView) ViewLocator.find( R.id.stage3_on )).hide();
		((ClickableView) ViewLocator.find( R.id.stage4_on )).hide();
			
	}
	
	@Override
	public void onBackPressed() {
		// With a stage chosen, Back only clears it; otherwise it leaves for the previous screen.
		// The accessory scan is reopened with ItemCategory.Accessory as ScanItem.
		if( stage == 0 )
		{
			if( !skipScanItem )
			{
				Intent intent = new Intent(SelectStageActivity.this,
						ScanBarcodeActivity.class);
				intent.putExtra("Character", character.getValue());
				intent.putExtra( "ScanItem", ItemCategory.Accessory.getValue() );
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(SelectStageActivity.this,
						CharacterSelectV2Activity.class);
				intent.putExtra( "SkipScanItem", true );
				startActivity(intent);
			}
		}
		else
		{
			selectStage(0);
		}
	}	
	
	CharacterId character;
	/**
	 * Set from the SkipScanItem extra and false when it is absent; it picks Back's destination.
	 */
	private boolean skipScanItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_stage);
		
		Bundle extras = this.getIntent().getExtras();
		character = CharacterId.fromValue(extras.getInt("Character"));
		skipScanItem = extras.getBoolean("SkipScanItem", false);
		
		initViews();
	}
	

}
