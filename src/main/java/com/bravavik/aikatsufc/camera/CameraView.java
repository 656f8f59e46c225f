/*
 * A SurfaceView that holds an open Camera and drives its preview through the surface callbacks.
 * openCamera opens a camera by id and starts a preview rotated 90 degrees. surfaceChanged picks a
 * preview size and resizes the view to it. surfaceDestroyed releases the camera and surfaceCreated
 * reopens it with the stored cameraId. The Camera is also returned to the caller, so the activity
 * and this view hold the same object.
 */
package com.bravavik.aikatsufc.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private int previewWidth;
	private int previewHeight;
	
	/**
	 * Stored by openCamera so that surfaceCreated can reopen the same camera after the surface is
	 * destroyed.
	 */
	int cameraId;
	
	public Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);
	
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public Camera openCamera(int cameraId) {
		this.cameraId = cameraId;
		SurfaceHolder holder = getHolder();
		
		// Any camera already held is stopped and released first, so switching ids never holds two
		// cameras open at once.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		
		try {
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			// Only IOException from setPreviewDisplay is caught here; the camera is still
			// returned, opened but possibly not previewing.
			e.printStackTrace();
		}
		
		return camera;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview is stopped while its parameters change and is restarted at the end.
		camera.stopPreview();
		
		Camera.Parameters parms = camera.getParameters();
		
		camera.setDisplayOrientation(90);
		
		// updates the previewWidth&previewHeight to suitable size
		// (the display is rotated by 90 degrees, so width and height are swapped)
		previewWidth = height;
		previewHeight = width;
		
		int maxWidth = 0;
		int maxHeight = 0;
		// Keeps the supported size with the greatest height that fits inside the swapped bounds;
		// between equal heights, the first one listed wins.
		for (Camera.Size size : parms.getSupportedPreviewSizes()) {
			if (size.width <= previewWidth && size.height <= previewHeight) {
				if (size.height > maxHeight) {
					maxWidth = size.width;
					maxHeight = size.height;
				}
			}
		}
		previewWidth = maxWidth;
		previewHeight = maxHeight;
		
		parms.setPreviewSize(previewWidth, previewHeight);
		
		// Scales the chosen size so its height fills the surface width. For example, a surface
		// 1080 wide with 1280x720 chosen gives a ratio of 1.5 and a size of 1920x1080. The
		// compound *= casts back to int, which truncates fractions.
		if (previewHeight < width) {
			float ratio = (float) width / previewHeight;
			previewWidth *= ratio;
			previewHeight *= ratio;
		}
		
		// Width and height are swapped back because the preview is rotated for portrait.
		ViewGroup.LayoutParams layout = this.getLayoutParams();
		layout.height = previewWidth;
		layout.width = previewHeight;
		this.setLayoutParams(layout);
		
		camera.setParameters(parms);
		camera.startPreview();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera that surfaceDestroyed released is opened again when the surface comes back.
		if (camera == null) {
			openCamera(cameraId);
		}
		try {			
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
	
}
