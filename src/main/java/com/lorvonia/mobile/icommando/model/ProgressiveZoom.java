package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;

public class ProgressiveZoom {

	/**
	 * Threshold for error computation.
	 */
	private static final float COMPUTATION_ERROR = 0.1f;

	/**
	 * Read once when the class loads, so the engine must already report its size.
	 */
	private static float SCREEN_MIDDLE_X = Engine.getEngine().getWidth() / 2;
	private static float SCREEN_MIDDLE_Y = Engine.getEngine().getHeight() / 2;

	private float zoomInScaleX;
	private float zoomInScaleY;
	private float zoomInScaleFactorX;
	private float zoomInScaleFactorY;
	private float zoomInFactorX;
	private float zoomInFactorY;
	private float zoomInPosX;
	private float zoomInPosY;

	private ZoomHandler zoomHandler = new ZoomHandler();

	private int zoomPhases;

	private boolean init;

	/**
	 * noOfZoomPhases must be positive: it divides every step.
	 */
	public ProgressiveZoom(int noOfZoomPhases) {
		this.zoomPhases = noOfZoomPhases;
	}

	/**
	 * Advances the zoom by one phase towards the given point.
	 * 
	 * @param x
	 *            the x coordinate to be the center of the zoom
	 * @param y
	 *            the y coordinate to be the center of the zoom
	 * @param background
	 *            the background to be zoomed
	 * @param actors
	 *            actors to be zoomed
	 */
	public void zoomIn(float x, float y, Background background, Actor[] actors) {
		/*
		 * Check if the scale factor hasn't reach the final value (minus an
		 * epsilon) then continue to resize the sprites.
		 */

		if (zoomInScaleX < ZoomHandler.ZOOM_FACTOR - COMPUTATION_ERROR) {
			// Each call adds 1/zoomPhases of the range from 0.41666666 to 2.0. With 10 phases that
			// is about 0.158 per call. Growth stops once the scale reaches 1.9.
			zoomInScaleFactorX += (ZoomHandler.ZOOM_FACTOR - Background.INITIAL_SCALE_X) / zoomPhases;
			zoomInScaleX = Background.INITIAL_SCALE_X + zoomInScaleFactorX;

			// The zoom centre moves from the screen middle toward x by 1/zoomPhases of the current
			// distance per call.
			zoomInFactorX += Math.abs(SCREEN_MIDDLE_X - x) / zoomPhases;
			if (x < SCREEN_MIDDLE_X) {
				zoomInPosX = SCREEN_MIDDLE_X - zoomInFactorX;
			} else {
				zoomInPosX = SCREEN_MIDDLE_X + zoomInFactorX;
			}
		}

		if (zoomInScaleY < ZoomHandler.ZOOM_FACTOR - COMPUTATION_ERROR) {
			zoomInScaleFactorY += (ZoomHandler.ZOOM_FACTOR - Background.INITIAL_SCALE_Y) / zoomPhases;
			zoomInScaleY = Background.INITIAL_SCALE_Y + zoomInScaleFactorY;

			zoomInFactorY += Math.abs(SCREEN_MIDDLE_Y - y) / zoomPhases;
			if (y < SCREEN_MIDDLE_Y) {
				zoomInPosY = SCREEN_MIDDLE_Y - zoomInFactorY;
			} else {
				zoomInPosY = SCREEN_MIDDLE_Y + zoomInFactorY;
			}
		}

		zoomHandler.zoomIn(zoomInPosX, zoomInPosY, zoomInScaleX, zoomInScaleY,
				background);

		for (int j = 0; j < actors.length; j++) {
			if (actors[j] != null) {
				this.zoomHandler.zoomIn(actors[j].sprite, zoomInScaleX,
						zoomInScaleY);
			}
		}

		// Clearing init lets the next zoomOut reset the state. Repeated zoomOut calls without a
		// zoomIn in between do nothing.
		if (init) {
			init = false;
		}

	}

	/**
	 * Resets only the zoom state; the sprites change on the next zoomIn.
	 */
	public void zoomOut() {
		if (!init) {
			zoomInScaleX = Background.INITIAL_SCALE_X;
			zoomInScaleY = Background.INITIAL_SCALE_Y;
			zoomInScaleFactorX = 0f;
			zoomInScaleFactorY = 0f;
			zoomInFactorX = 0f;
			zoomInFactorY = 0f;

			init = true;
		}
	}

}
