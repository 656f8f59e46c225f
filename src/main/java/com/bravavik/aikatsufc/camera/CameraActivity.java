/*
 * Shows a live camera preview between two black masks, with close, camera-switch and shutter
 * buttons. onCreate lays out the views, picks a camera and has the CameraView open it. The Camera
 * that CameraView returns is kept here and released in onPause. Mask heights come from the display
 * size, so the band between the masks is as tall as the screen is wide plus a small margin.
 */
package com.bravavik.aikatsufc.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;

import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.R;

import java.lang.reflect.Method;

public class CameraActivity extends BaseActivity {
	
	Camera camera = null;
	CameraView cameraView = null;
	int cameraCount;
	int cameraId = -1;
	
	/**
	 * Each mask is half of the screen height left after the width and a 25dp margin are taken off.
	 * For example, 1080x1920 at density 3 gives a margin of 75 and (1920 - 75 - 1080) / 2 = 382.
	 */
	private int computeMaskHeight() {
		int margine = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		readDisplaySize(display, size);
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
			// If the reflective lookup or call fails in any way, the older width and height
			// getters are used.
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
		
		query.id(R.id.closeButton).clicked(new CloseClickListener(this));// Back
		query.id(R.id.cameraSwitchButton).clicked(new CameraSwitchClickListener(this));// Switch camera
		query.id(R.id.cameraShutterButton).clicked(new ShutterClickListener(this));// Take picture
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera);
		
		setupViews();
		
		// With no camera the screen is left at once and camera stays null, which onPause allows
		// for.
		cameraCount = Camera.getNumberOfCameras();
		if (cameraCount == 0) {
			onBackPressed();
			return;
		}
		
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// cameraId takes each index in turn and the loop stops at the first front-facing camera,
		// so with none it ends at the last index. For example, back at 0 and front at 1 gives 1.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			
			this.cameraId = i;
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				break;
			}
		}
		
		cameraView = (CameraView) this.findViewById(R.id.cameraView);
		camera = cameraView.openCamera(cameraId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {			
			camera.release();
			camera = null;
		}
	}
}
