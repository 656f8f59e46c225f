/*
 * Shows the photo returned by PhotoUtil.loadPhoto between two black masks sized as on the camera
 * screen, with cancel and OK buttons whose listeners receive this activity. All setup runs once,
 * from onCreate through setupViews.
 */
package com.bravavik.aikatsufc.camera;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.common.PhotoUtil;

import java.lang.reflect.Method;

public class CameraPhotoPreviewActivity extends BaseActivity {
	
	private int computeMaskHeight() {
		int margine = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		readDisplaySize(display, size);
		// Each mask is half of the height left after the width and a 25dp margin are removed. For
		// example, 720x1280 at density 2 gives (1280 - 50 - 720) / 2 = 255.
		int height = (size.y - margine - size.x) / 2;
		log("width=" + size.x + " height=" + height);
		return height;
	}
	
	// Display.getSize() is called through reflection, falling back to the older getters
	private void readDisplaySize(Display display, Point size) {
		try {
			Class<?> pointClass = Class.forName("android.graphics.Point");
			Method m = Display.class.getMethod("getSize", new Class<?>[] { pointClass });
	        m.invoke(display, size);
		} catch (Exception e) {
			// Reached when getSize cannot be found or invoked.
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		
		int maskHeight = computeMaskHeight();
		query.id(R.id.blackMaskTopLayout).height(maskHeight, false);
		query.id(R.id.blackMaskBottomLayout).height(maskHeight, false);
		
		// The photo is loaded again each time setupViews runs.
		query.id(R.id.photoImageView).image(PhotoUtil.loadPhoto(this));
		
		query.id(R.id.cancelButton).clicked(new CancelClickListener(this));
		query.id(R.id.okButton).clicked(new OkClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera_photo_preview);
		
		setupViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
