/*
 * Lists award names three rows to a page, with one tab for each idol style; changing tab or page
 * swaps the row fragments and the background images. initViews loads each style's award list from
 * ArchiveData into pagesByStyle, wires the back, left, right and tab buttons to listener objects,
 * then opens page 0 of Cute. showPage reads pagesByStyle, so it must not run before that map is
 * filled. Touches go to a GestureDetector until clearGestureDetector drops it.
 */
package com.bravavik.aikatsufc.archive;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.data.IdolStyle;
import com.query.ViewQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class ArchiveActivity extends BaseActivity {
	private HashMap<IdolStyle, ArrayList<String>> pagesByStyle;
	private GestureDetector gestureDetector;
	int pageCount;
	int pageIndex;
	IdolStyle currentStyle;

	/**
	 * Records the style and page, disables the active tab's button, redraws the page counter and
	 * rows, and sets that style's backgrounds.
	 */
	private void showPage(IdolStyle style, int page) {
		currentStyle = style;
		pageIndex = page;

		((ViewQuery) viewFinder.id(R.id.cuteTabButton))
				.enabled(style != IdolStyle.Cute);
		((ViewQuery) viewFinder.id(R.id.coolTabButton))
				.enabled(style != IdolStyle.Cool);
		((ViewQuery) viewFinder.id(R.id.popTabButton))
				.enabled(style != IdolStyle.Pop);
		((ViewQuery) viewFinder.id(R.id.sexyTabButton))
				.enabled(style != IdolStyle.Sexy);

		ArrayList<String> awards = pagesByStyle.get(style);
		int awardCount = awards.size();
		// Three award rows per page
		pageCount = (awards.size() - 1) / 3;
		((ViewQuery) viewFinder.id(R.id.pageTextView))
				.text(page + 1 + "/" + (pageCount + 1));
		// Rows on this page: 3 unless this is a short last page, which gets the remainder. For 7
		// awards, page 0 gives 3 (2 < 7) and page 2 gives 7 % 3 = 1. For an empty list, pageCount
		// is (-1)/3 = 0, the counter shows "1/1" and no row gets an award.
		int rowCount = (page * 3 + 2 < awardCount) ? 3 : awardCount % 3;
		Context context = getBaseContext();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// All three slots are always replaced, so the rows of the previous page are cleared. Slots
		// past rowCount get an ArchiveRowView with no award and a null tag.
		for (int i = 0; i < 3; i++) {
			ArchiveRowView row = new ArchiveRowView();
			String award = null;
			if (i < rowCount) {
				// Awards are laid out row-major: page 2, row 0 reads index 6.
				award = awards.get(page * 3 + i);
				row.setAward(award);
			}
			// The container id is looked up by name, so the layout must define tableRow1,
			// tableRow2 and tableRow3.
			transaction.replace(context.getResources().getIdentifier("tableRow" + (i + 1), "id",
					context.getPackageName()), row, award);
		}
		transaction.commit();
		// Runs the commit at once, so the new rows are attached before showPage returns instead of
		// later on the main loop.
		fragmentManager.executePendingTransactions();

		switch (currentStyle) {
		case Cute:
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundImageView)).image(R.drawable.archive_cute_bg);
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundTopImageView)).image(R.drawable.archive_cute_bg_top);
			break;
		case Cool:
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundImageView)).image(R.drawable.archive_cool_bg);
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundTopImageView)).image(R.drawable.archive_cool_bg_top);
			break;
		case Pop:
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundImageView)).image(R.drawable.archive_pop_bg);
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundTopImageView)).image(R.drawable.archive_pop_bg_top);
			break;
		case Sexy:
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundImageView)).image(R.drawable.archive_sexy_bg);
			((ViewQuery) viewFinder.id(R.id.archiveBackgroundTopImageView)).image(R.drawable.archive_sexy_bg_top);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		// gestureListener is a field initializer, so it is already set when initViews runs from
		// onCreate.
		gestureDetector = new GestureDetector(this, gestureListener);
		((ViewQuery) viewFinder.id(R.id.backButton))
				.clicked(new BackButtonListener(this));
		((ViewQuery) viewFinder.id(R.id.leftButton))
				.clicked(new LeftButtonListener(this));
		((ViewQuery) viewFinder.id(R.id.rightButton))
				.clicked(new RightButtonListener(this));

		// Each style's list is fetched once here; showPage pages through these cached lists.
		ArchiveData archiveData = ArchiveData.getInstance(this);
		pagesByStyle = new HashMap<IdolStyle, ArrayList<String>>();
		pagesByStyle.put(IdolStyle.Cute, archiveData.getAwards(IdolStyle.Cute));
		pagesByStyle.put(IdolStyle.Cool, archiveData.getAwards(IdolStyle.Cool));
		pagesByStyle.put(IdolStyle.Pop, archiveData.getAwards(IdolStyle.Pop));
		pagesByStyle.put(IdolStyle.Sexy, archiveData.getAwards(IdolStyle.Sexy));

		((ViewQuery) viewFinder.id(R.id.cuteTabButton))
				.clicked(new CuteTabListener(this));
		((ViewQuery) viewFinder.id(R.id.coolTabButton))
				.clicked(new CoolTabListener(this));
		((ViewQuery) viewFinder.id(R.id.popTabButton)).clicked(new PopTabListener(this));
		((ViewQuery) viewFinder.id(R.id.sexyTabButton))
				.clicked(new SexyTabListener(this));
		
		// Cute page 0 is the starting view, and showing it also sets the tab buttons' enabled
		// states.
		showPage(IdolStyle.Cute, 0);
	}

	/**
	 * After this call, onTouchEvent falls back to the default Activity handling.
	 */
	public void clearGestureDetector() {
		gestureDetector = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because every viewFinder lookup there needs its
		// views.
		setContentView(R.layout.archive);

		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a detector is set, its result decides whether the touch is consumed.
		if (gestureDetector != null)
			return gestureDetector.onTouchEvent(event);
		else
			return super.onTouchEvent(event);
	}

	private final SimpleOnGestureListener gestureListener = new ArchiveGestureListener(
			this);
}
