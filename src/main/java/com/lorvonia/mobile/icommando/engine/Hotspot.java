package com.lorvonia.mobile.icommando.engine;

/**
 * A typed screen rectangle, given either by explicit bounds or by a sprite. Updating with bounds
 * clears the sprite. The sprite constructor leaves the bounds at zero and the type null.
 */
public class Hotspot {

	public float x, y;
	public float width, height;
	public Sprite sprite;

	public static enum HotspotType {
		SCREEN, ZOOM_OUT_BTN, FIRE_BTN,
	}

	public HotspotType hotspotType;

	public Hotspot(float x, float y, float width, float height, HotspotType type) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.hotspotType = type;
		this.sprite = null;
	}

	public Hotspot(Sprite sprite) {
		this.sprite = sprite;
	}

	public void update(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.sprite = null;
	}

	public void update(Sprite sprite) {
		this.sprite = sprite;
	}
}
