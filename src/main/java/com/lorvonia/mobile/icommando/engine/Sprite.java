package com.lorvonia.mobile.icommando.engine;

import com.lorvonia.mobile.icommando.engine.texture.Texture;

/**
 * A textured quad the engine draws, pooled by SpriteFactory. Only active and visible sprites are
 * drawn, lower layers first. The offset moves the drawn quad and is not part of getX/getY.
 */
public class Sprite {

	public int layer;
	public String name;
	public boolean active;
	public boolean visible;

	private Texture texture;
	private float x;
	private float y;
	private float width;
	private float height;
	private float scaleX;
	private float scaleY;
	float offsetX;
	float offsetY;
	float rotation;

	public Sprite() {
		reset();
	}

	/**
	 * Back to an unused sprite: inactive, hidden, untextured, at the origin with scale 1.
	 */
	public void reset() {
		layer = 0;
		name = null;
		active = false;
		visible = false;
		texture = null;
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		scaleX = 1;
		scaleY = 1;
		offsetX = 0;
		offsetY = 0;
		rotation = 0;
	}

	/**
	 * Puts the sprite, once its size and texture are set, on the screen.
	 */
	public void initSprite() {
		active = true;
		visible = true;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * Degrees, turned about the quad's centre.
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}
