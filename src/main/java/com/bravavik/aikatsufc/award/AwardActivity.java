/*
 * Award screen. onCreate sets the award layout, wires the back button, then logs the parsed
 * Award.plist and the ArchiveData instance; any exception there is printed and does not stop the
 * screen. popupAward turns a clicked view's string tag into an AwardKind and adds a
 * PopupAwardFragment for it into awardPopupLayout.
 */
package com.bravavik.aikatsufc.award;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.archive.ArchiveData;
import com.bravavik.aikatsufc.data.PlistReader;
import com.query.ViewQuery;

import java.util.HashMap;

public class AwardActivity extends BaseActivity {
	
	/**
	 * Holds the latest popup; each popupAward call adds a new fragment and overwrites this
	 * reference.
	 */
	private PopupAwardFragment popupFragment = null;

	@Override
	protected void initViews() {
		super.initViews();
		
		((ViewQuery) viewFinder.id(R.id.backButton))
				.clicked(new BackButtonListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.award);

		initViews();
		
		try {
			Object infos = PlistReader.read(this, "Award.plist");
			HashMap<?, ?> awardInfo = (HashMap<?, ?>) infos;
			log("Award.plist=" + awardInfo);
			log("Archive=" + ArchiveData.getInstance(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void popupAward(View view) {
		String tag = (String)view.getTag();
		// The tag must exactly match an AwardKind constant name; otherwise valueOf throws
		// IllegalArgumentException.
		AwardKind awardKind = AwardKind.valueOf(tag);
		popupFragment = new PopupAwardFragment(awardKind);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.awardPopupLayout, popupFragment);
		fragmentTransaction.commit();
	}

}
