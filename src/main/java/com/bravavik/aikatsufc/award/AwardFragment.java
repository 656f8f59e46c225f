/*
 * Builds one award panel, chosen by the fragment's tag: the tag names an AwardKind, and AwardData
 * supplies that award's small icon and rank. A fragment with no tag inflates the same layout but
 * hides it. A tagged panel sends clicks to AwardPanelListener. An award with a single rank shows
 * only the middle medal slot, gold if the rank is Gold. Other awards fill the bronze, silver and
 * gold slots up to the rank earned, and show the platinum icon only at Platinum.
 */
package com.bravavik.aikatsufc.award;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.aikatsufc.R;
import com.query.ViewQuery;

public class AwardFragment extends Fragment {
	private AwardKind awardKind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.award_fragment, container,
				false);
		ViewQuery viewFinder = new ViewQuery(view);
		
		// The tag is the one given when the fragment was added, and it selects the award this
		// panel shows.
		String tag = getTag();
		if (null != tag && !tag.isEmpty()) {
			// Copying the tag onto the view lets click handlers tell which award was tapped.
			view.setTag(tag);
			view.setClickable(true);

			Context context = getActivity().getBaseContext();
			((ViewQuery) viewFinder.id(R.id.awardPanelLayout))
					.clicked(new AwardPanelListener(this));
			awardKind = AwardKind.valueOf(tag);
			AwardData awardDetails = AwardData.getInstance(context);
			((ViewQuery) viewFinder.id(R.id.smallIconImageView)).image(awardDetails.getSmallIcon(context, awardKind));
			((ViewQuery) viewFinder.id(R.id.platinumSmallIconImageView)).invisible();
			if (awardDetails.hasSingleRank(awardKind)) {
				((ViewQuery) viewFinder.id(R.id.leftSmallBlankIconImageView)).gone();
				((ViewQuery) viewFinder.id(R.id.rightSmallBlankIconImageView)).gone();
				// Any other rank leaves the middle slot with the layout's default image.
				if (awardDetails.getRank(awardKind) == AwardRank.Gold)
					((ViewQuery) viewFinder.id(R.id.middleSmallBlankIconImageView))
							.image(R.drawable.award_gold_s);
			} else {
				// Higher ranks fall through to also show the lower rank icons
				switch (awardDetails.getRank(awardKind)) {
				case Platinum:
					((ViewQuery) viewFinder.id(R.id.platinumSmallIconImageView)).visible();
				case Gold:
					((ViewQuery) viewFinder.id(R.id.rightSmallBlankIconImageView))
							.image(R.drawable.award_gold_s);
				// Because the cases fall through, a Silver rank sets middle to silver and left to
				// bronze, and right keeps its blank image.
				case Silver:
					((ViewQuery) viewFinder.id(R.id.middleSmallBlankIconImageView))
							.image(R.drawable.award_silver_s);
				case Bronze:
					((ViewQuery) viewFinder.id(R.id.leftSmallBlankIconImageView))
							.image(R.drawable.award_bronze_s);
				default:
					break;
				}
			}
		} else {
			// INVISIBLE rather than GONE, so the empty panel still takes up its space in the
			// parent layout.
			view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
