/*
 * A plain View that claims every touch, so taps on it never pass through to the views drawn
 * beneath it.
 */
package com.bravavik.aikatsufc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PopupBackgroundView extends View {

	public PopupBackgroundView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PopupBackgroundView(Context context) {
		super(context);
	}
	
	public PopupBackgroundView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the whole gesture, including the later move and up events.
		return true;
	}

}
