package com.lorvonia.mobile.icommando.engine.texture;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.Serializable;
import java.util.BitSet;

/**
 * Which pixels of a texture's image are opaque, kept with the Texture so a shot can tell whether
 * the point under the crosshair hits the picture or passes through a transparent part.
 */
public class AlphaMask implements Serializable {

	private static final long serialVersionUID = -2436120944457236115L;
	private int width;
	private int height;
	private BitSet opaque;

	/**
	 * A pixel counts as opaque when its alpha is not 0.
	 */
	public AlphaMask(Bitmap image) {
		width = image.getWidth();
		height = image.getHeight();
		opaque = new BitSet(width * height);
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			opaque.set(i, Color.alpha(pixels[i]) != 0);
		}
	}

	/**
	 * A point outside the image is not opaque.
	 */
	public boolean getPixel(int row, int column) {
		return row >= 0 && row < height && column >= 0 && column < width && opaque.get(row * width + column);
	}
}
