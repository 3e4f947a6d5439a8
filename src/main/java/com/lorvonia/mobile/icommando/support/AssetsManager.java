/*
 * Loads images from the app's assets into drawables and combines two of them into state-dependent
 * selectors for views. Both selector builders go through getDrawableFromAssets, so a missing asset
 * ends up as an IllegalStateException rather than a null image.
 */
package com.lorvonia.mobile.icommando.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetsManager {
	/**
	 * Decodes the asset stream into a bitmap and wraps it in a drawable; an IOException from open
	 * or close is logged under the game tag and rethrown as IllegalStateException.
	 */
	public static Drawable getDrawableFromAssets(Context c, String filePath) {
		Drawable drawable = null;
		try {
			InputStream in = c.getAssets().open(filePath);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			drawable = new BitmapDrawable(bmp);
		} catch (IOException e) {
			Log.e(Logger.GAME, "Failed to get drawable from assets:" + e.getMessage(), e);
			throw new IllegalStateException("Application Resource Not Found!");
		}
		return drawable;
	}

	public static StateListDrawable obtainTwoStatesSelector(Context c, String normalImgPath, String selectedImgPath) {
		Drawable normalImg = getDrawableFromAssets(c, normalImgPath);
		Drawable selectedImg = getDrawableFromAssets(c, selectedImgPath);
		StateListDrawable selector = new StateListDrawable();
		// State sets are matched in the order they were added, so a disabled view shows the
		// selected image and an enabled view shows the normal image.
		selector.addState(new int[] { -android.R.attr.state_enabled }, selectedImg);
		selector.addState(new int[] { android.R.attr.state_enabled }, normalImg);
		selector.addState(new int[] { android.R.attr.defaultValue }, normalImg);
		return selector;
	}
	
	
	public static StateListDrawable obtainNormalSelector(Context c, String normalImgPath, String selectedImgPath) {
		Drawable normalImg = getDrawableFromAssets(c, normalImgPath);
		Drawable selectedImg = getDrawableFromAssets(c, selectedImgPath);
		StateListDrawable selector = new StateListDrawable();
		// Disabled is listed first, so a disabled view that is also pressed or selected still
		// shows the normal image.
		selector.addState(new int[] { -android.R.attr.state_enabled }, normalImg);
		selector.addState(new int[] { android.R.attr.state_selected }, selectedImg);
		selector.addState(new int[] { android.R.attr.state_pressed }, selectedImg);
		selector.addState(new int[] { android.R.attr.defaultValue }, normalImg);
		return selector;
	}
}
