/*
 * Shows a 3x3 sliding puzzle of clothing cards on a FrameLayout and decides when it is solved.
 * buildPanel runs on the first window focus change. It lays out fixed cards showing the target
 * layout, fills panel with movable cards in that order, shuffles them and adds them on top,
 * leaving the bottom-right slot empty. The movable cards get this view as their
 * PuzzlePanelViewListener, so moveCard and onCardTapped update panel and report selection,
 * category progress or a solved board to the PuzzleViewListener. The game mode must be set before
 * the build, because building, shuffling and the win checks all read it.
 */
package com.bravavik.aikatsufc.puzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.item.ClothingItem;
import com.bravavik.aikatsufc.item.ItemCategory;
import com.bravavik.aikatsufc.item.ItemManager;

import java.util.ArrayList;
import java.util.Random;

public class PuzzleView extends FrameLayout implements PuzzlePanelViewListener {
	/**
	 * Loaded from puzzle.json in init; buildPanel reads the barcodes for the current mode from it.
	 */
	protected PuzzleConfig config = null;
	protected int viewWidth;
	protected int viewHeight;
	/**
	 * Pixel size of the decoded card_back_on bitmap, used as the layout size of every card.
	 */
	protected int cardWidth;
	protected int cardHeight;
	protected float density;
	/**
	 * One String array per row, read as barcodes.get(y)[x]. Each entry is looked up as an item
	 * barcode, and used as the card's type when no item matches.
	 */
	protected ArrayList<String[]> barcodes;
	protected GameMode gameMode = GameMode.GameModeEasy;
	protected PuzzleViewListener listener = null;
	/**
	 * Indexed [x][y], column then row, and null until buildPanel runs. It holds only the movable
	 * cards, and its single null slot is the gap.
	 */
	protected PuzzleCard[][] panel;

	public PuzzleView(Context context) {
		super(context);

		init();
	}

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Called by all three constructors, so every instance loads its config before any build.
	 */
	protected void init() {
		config = PuzzleConfig.load(getContext(), "puzzle.json");
		density = getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Moves the card at (x, y) into the first empty neighbour, checking above, below, left, then
	 * right, and updates panel before telling the card to move. For a card at (1, 2) with the gap
	 * at (2, 2), the slots above and to the left are filled and below is off the grid, so it moves
	 * right. With no empty neighbour nothing changes.
	 */
	@Override
	public void moveCard(int x, int y) {
		PuzzleCard card = panel[x][y];

		if (y > 0 && null == panel[x][y - 1]) {
			panel[x][y - 1] = card;
			panel[x][y] = null;

			card.moveUp();
		} else if (y < 2 && null == panel[x][y + 1]) {
			panel[x][y + 1] = card;
			panel[x][y] = null;

			card.moveDown();
		} else if (x > 0 && null == panel[x - 1][y]) {
			panel[x - 1][y] = card;
			panel[x][y] = null;

			card.moveLeft();
		} else if (x < 2 && null == panel[x + 1][y]) {
			panel[x + 1][y] = card;
			panel[x][y] = null;

			card.moveRight();
		}
	}

	/**
	 * The listener hears about the card only if it is tappable. Easy mode then reports the state
	 * of all three columns after every tap, while the other mode reports only once the board is
	 * solved.
	 */
	@Override
	public void onCardTapped(PuzzleCard card) {
		if (GameMode.GameModeEasy == gameMode) {
			if (card.isTappable() && null != listener) {
				listener.onCardSelected(card);
			}

			boolean tops = isCategoryComplete(PuzzleConfig.CATEGORY_TOPS);
			boolean bottoms = isCategoryComplete(PuzzleConfig.CATEGORY_BOTTOMS);
			boolean shoes = isCategoryComplete(PuzzleConfig.CATEGORY_SHOES);

			if (null != listener) {
				listener.onCategoriesChanged(tops, bottoms, shoes);
			}
		} else {
			if (card.isTappable() && null != listener) {
				listener.onCardSelected(card);
			}

			boolean solved = isSolved();

			if (solved && null != listener) {
				listener.onPuzzleSolved(solved);
			}
		}
	}

	/**
	 * Each category owns one column: tops at x = 0, bottoms at x = 1, shoes at x = 2. Tops and
	 * bottoms need three cards of their category. Shoes needs shoes in rows 0 and 1 and the gap in
	 * row 2. Any other category value returns false.
	 */
	protected boolean isCategoryComplete(int category) {
		if (PuzzleConfig.CATEGORY_TOPS == category) {
			PuzzleCard c1 = panel[0][0];
			PuzzleCard c2 = panel[0][1];
			PuzzleCard c3 = panel[0][2];

			if (null == c1 || null == c2 || null == c3) {
				return false;
			}

			if (c1.getItem().getCategory() == ItemCategory.Tops
					&& c2.getItem().getCategory() == ItemCategory.Tops
					&& c3.getItem().getCategory() == ItemCategory.Tops) {
				return true;
			}
		} else if (PuzzleConfig.CATEGORY_BOTTOMS == category) {
			PuzzleCard c1 = panel[1][0];
			PuzzleCard c2 = panel[1][1];
			PuzzleCard c3 = panel[1][2];

			if (null == c1 || null == c2 || null == c3) {
				return false;
			}

			if (c1.getItem().getCategory() == ItemCategory.Bottoms
					&& c2.getItem().getCategory() == ItemCategory.Bottoms
					&& c3.getItem().getCategory() == ItemCategory.Bottoms) {
				return true;
			}
		} else if (PuzzleConfig.CATEGORY_SHOES == category) {
			PuzzleCard c1 = panel[2][0];
			PuzzleCard c2 = panel[2][1];
			PuzzleCard c3 = panel[2][2];

			if (null == c1 || null == c2) {
				return false;
			}

			if (c1.getItem().getCategory() == ItemCategory.Shoes
					&& c2.getItem().getCategory() == ItemCategory.Shoes
					&& null == c3) {
				return true;
			}
		}

		return false;
	}

	@SuppressLint("RtlHardcoded")
	public void buildPanel() {
		Resources res = getResources();

		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		// decodeResource scales the bitmap to the screen density, so the card size is in device
		// pixels.
		Bitmap b = BitmapFactory.decodeResource(res, R.drawable.card_back_on);

		cardWidth = b.getWidth();
		cardHeight = b.getHeight();

		panel = new PuzzleCard[3][3];

		barcodes = config.getBarcodes(gameMode);

		PuzzleCard card = null;

		int i = 0;

		// First pass adds a card for each of the first eight slots. Index i maps to x = i % 3 and
		// y = i / 3, so i = 5 gives (2, 1). These cards are added as children but kept out of
		// panel, so moveCard never moves them.
		for (i = 0; i < 8; i++) {
			int x = i % 3;
			int y = i / 3;

			String type = barcodes.get(y)[x];

			card = new PuzzleCard(getContext(), gameMode, false, x, y);

			ClothingItem item = ItemManager.getInstance(getContext())
					.findByBarcode(type);

			if (null != item) {
				card.setItem(item);
			} else {
				card.setType(type);
			}

			LayoutParams layout = new LayoutParams(cardWidth, cardHeight);
			layout.gravity = Gravity.LEFT | Gravity.TOP;

			addView(card, layout);
			card.setPosition(x, y);
		}

		int x = 2;
		int y = 2;

		// A ninth fixed card fills the gap slot: it gets a null item in easy mode and the type
		// CardBack otherwise.
		card = new PuzzleCard(getContext(), gameMode, false, x, y);

		if (GameMode.GameModeEasy == gameMode) {
			card.setItem(null);
		} else {
			card.setType("CardBack");
		}

		LayoutParams layout = new LayoutParams(cardWidth, cardHeight);
		layout.gravity = Gravity.LEFT | Gravity.TOP;

		addView(card, layout);
		card.setPosition(x, y);

		// the bottom-right slot is the empty space of the sliding puzzle
		panel[2][2] = null;

		// Second pass builds the movable cards in solved order, wires each one to this view and
		// stores it in panel, so shuffle has something to permute.
		for (i = 0; i < 8; i++) {
			x = i % 3;
			y = i / 3;

			String type = barcodes.get(y)[x];

			card = new PuzzleCard(getContext(), gameMode, true, x, y);

			ClothingItem item = ItemManager.getInstance(getContext())
					.findByBarcode(type);

			if (null != item) {
				card.setItem(item);
			} else {
				card.setType(type);
			}

			card.setPuzzlePanelViewListener(this);

			panel[x][y] = card;
		}

		// Only panel is permuted here; the views are added afterwards, so each card is positioned
		// at its shuffled slot.
		shuffle();

		// These cards are added after the fixed ones, so the FrameLayout draws them on top. Slot
		// (2, 2) is skipped because it holds the gap.
		for (i = 0; i < 8; i++) {
			x = i % 3;
			y = i / 3;

			card = panel[x][y];

			layout = new LayoutParams(cardWidth, cardHeight);
			layout.gravity = Gravity.LEFT | Gravity.TOP;

			addView(card, layout);
			card.setPosition(x, y);
		}
	}

	/**
	 * Slots are numbered 0 to 8 row by row, with the same mapping as buildPanel.
	 */
	protected void swapCards(int from, int to) {
		int x = from % 3;
		int y = from / 3;

		int x2 = to % 3;
		int y2 = to / 3;

		PuzzleCard card = panel[x][y];
		panel[x][y] = panel[x2][y2];
		panel[x2][y2] = card;
	}

	/**
	 * Swaps each of slots 0 to 7 with a different random slot in that range. Slot 8 is never
	 * touched, so the gap stays at (2, 2). In easy mode, random swaps continue until no column is
	 * already complete, so play never starts with a finished column. Because the gap is fixed at
	 * (2, 2), the shoes check here depends only on (2, 0) and (2, 1).
	 */
	protected void shuffle() {
		Random r = new Random();

		for (int i = 0; i < 8; i++) {
			int c = 0;

			do {
				c = r.nextInt(8);
			} while (i == c);

			swapCards(i, c);
		}

		if (GameMode.GameModeEasy == gameMode) {
			while (isCategoryComplete(PuzzleConfig.CATEGORY_TOPS)
					|| isCategoryComplete(PuzzleConfig.CATEGORY_BOTTOMS)
					|| isCategoryComplete(PuzzleConfig.CATEGORY_SHOES)) {
				int c1 = 0;
				int c2 = 0;

				do {
					c1 = r.nextInt(8);
					c2 = r.nextInt(8);
				} while (c1 == c2);

				swapCards(c1, c2);
			}
		}
	}

	/**
	 * Easy mode is solved when all three columns are complete. The other mode needs rows 0 and 1
	 * filled. Row 0 must carry the types Tops, Bottoms and Shoes from left to right, and row 1
	 * must hold items of the matching category in each column. Row 2 is not checked.
	 */
	protected boolean isSolved() {
		boolean solved = true;

		if (GameMode.GameModeEasy == gameMode) {
			boolean tops = isCategoryComplete(PuzzleConfig.CATEGORY_TOPS);
			boolean bottoms = isCategoryComplete(PuzzleConfig.CATEGORY_BOTTOMS);
			boolean shoes = isCategoryComplete(PuzzleConfig.CATEGORY_SHOES);

			solved = tops && bottoms && shoes;
		} else {
			boolean ss = true;

			if (null != panel[0][0] && null != panel[1][0]
					&& null != panel[2][0]) {
				ss = true;
			} else {
				ss = false;
			}

			if (ss && null != panel[0][1] && null != panel[1][1]
					&& null != panel[2][1]) {
				ss = true;
			} else {
				ss = false;
			}

			// getItem runs only when row 1 is fully present, because ss is false otherwise and the
			// && stops before the calls.
			if (ss && null != panel[0][1].getItem()
					&& null != panel[1][1].getItem()
					&& null != panel[2][1].getItem()) {
				ss = true;
			} else {
				ss = false;
			}

			if (ss
					&& ItemCategory.Tops.toString()
							.equals(panel[0][0].getType())
					&& ItemCategory.Bottoms.toString().equals(
							panel[1][0].getType())
					&& ItemCategory.Shoes.toString().equals(
							panel[2][0].getType())
					&& panel[0][1].getItem().getCategory() == ItemCategory.Tops
					&& panel[1][1].getItem().getCategory() == ItemCategory.Bottoms
					&& panel[2][1].getItem().getCategory() == ItemCategory.Shoes) {
				ss = true;
			} else {
				ss = false;
			}

			solved = ss;
		}

		return solved;
	}

	/**
	 * Returns row 0 in easy mode and row 1 otherwise, taken from the list loaded for the current
	 * mode; buildPanel must have run first.
	 */
	public String[] getBarcodes() {
		return barcodes
				.get(GameMode.GameModeEasy == gameMode ? 0 : 1);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public PuzzleCard[][] getPanel() {
		return panel;
	}

	public PuzzleViewListener getPuzzleViewListener() {
		return listener;
	}

	/**
	 * The panel is built at the first window focus change, when the view has its size, and kept
	 * through later ones so the game goes on.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (null == panel) {
			buildPanel();
		}
	}

	/**
	 * Takes effect on the next build. Once panel exists, focus changes do not rebuild it, so a
	 * later change affects only the tap handling and the win checks.
	 */
	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public void setPuzzleViewListener(PuzzleViewListener listener) {
		this.listener = listener;
	}
}
