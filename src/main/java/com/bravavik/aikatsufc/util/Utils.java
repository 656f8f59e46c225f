package com.bravavik.aikatsufc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the screens: catalog loading, image release and outfit composition.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Reads a whole asset file as UTF-8 text.
     */
    public static String loadJSONFromAsset(Context context, String fileName) throws IOException {
        InputStream stream = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }

    /**
     * Lets go of the images and backgrounds of a screen's content views.
     */
    public static void cleanupView(Activity activity) {
        cleanupView(activity.findViewById(android.R.id.content));
    }

    /**
     * Lets go of the images and backgrounds of a view and all views below it.
     */
    public static void cleanupView(View view) {
        if (view == null) {
            return;
        }
        // Both setters also detach the old drawable's callback.
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanupView(group.getChildAt(i));
            }
        }
    }

    /**
     * Draws the given drawables in order onto one bitmap of the first one's size; 0 is passed over.
     */
    public static Bitmap mergeBitmap(Context context, int... resIds) {
        Resources res = context.getResources();
        Bitmap base = BitmapFactory.decodeResource(res, resIds[0]);
        Bitmap merged = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(base, 0, 0, null);
        base.recycle();
        for (int i = 1; i < resIds.length; i++) {
            if (resIds[i] != 0) {
                Bitmap layer = BitmapFactory.decodeResource(res, resIds[i]);
                canvas.drawBitmap(layer, 0, 0, null);
                layer.recycle();
            }
        }
        return merged;
    }
}
