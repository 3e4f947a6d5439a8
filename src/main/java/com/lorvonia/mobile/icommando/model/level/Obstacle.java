package com.lorvonia.mobile.icommando.model.level;

import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.Background;
import com.lorvonia.mobile.icommando.model.SceneObject;

/**
 * Class for obstacles.
 */

public class Obstacle implements SceneObject{

	/** The image. */
	private String image;

	/** The top left corner of the image. */
	private Point topLeftCorner = new Point();

	/** The z order of the entity */
	private float zOrder;

	/** The sprite. */
	public Sprite sprite;

	/**
	 * @return y.
	 */
	public float getY() {
		return topLeftCorner.y;
	}

	/**
	 * @param y
	 *            new value for y.
	 */
	public void setY(float y) {
		topLeftCorner.y = y;
	}

	/**
	 * @return image.
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            new value for image.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return x.
	 */
	public float getX() {
		return topLeftCorner.x;
	}

	/**
	 * @param x
	 *            new value for x.
	 */
	public void setX(float x) {
		topLeftCorner.x = x;
	}

	/**
	 * Method which returns the file name to be loaded for the current obstacle.
	 * 
	 * @param levelDirectory
	 *            the level directory
	 * @return full filename, with path information, to be loaded for current
	 *         obstacle
	 */
	public String getFileName(String levelDirectory) {
		// Image "tree" gives levelDirectory + "/Obstacles/ObstaclePictures/tree.png".
		return levelDirectory + "/Obstacles/ObstaclePictures/"
				+ this.image + ".png";
	}

	/**
	 * The id is the image name, so obstacles sharing an image share an id.
	 */
	public String getUniqueId() {
		return image;
	}

	/**
	 * The sprite is created on the first call only. Every call then resets it to the stored corner
	 * and the base scale 0.41666666f, replacing any position or scale set in between.
	 */
	public void updateSprite(UpdateContext ctx) {
		if(sprite == null) {
			createSprite(ctx);
		}
		
		sprite.setXY(topLeftCorner.x, topLeftCorner.y);
		sprite.setScale(Background.INITIAL_SCALE_X, Background.INITIAL_SCALE_Y);
		
		updateZOrder();
	}

	private void createSprite(UpdateContext ctx) {
		sprite = ctx.getSprite();
		sprite.name = "obstacle";
		Texture texture = ctx.level.textureRepository.getObstacleTexture(image);
		// Runs once, so the stored point is shifted from centre to top-left only once. With
		// texture width 240 this moves x left by 50 before OFFSET_DIFF_X is added.
		topLeftCorner.x = topLeftCorner.x - texture.width / 2 * Background.INITIAL_SCALE_X + Background.OFFSET_DIFF_X;
		topLeftCorner.y = topLeftCorner.y - texture.height / 2 * Background.INITIAL_SCALE_Y + Background.OFFSET_DIFF_Y;
		sprite.setWidth(texture.width);
		sprite.setHeight(texture.height);
		sprite.setTexture(texture);
		sprite.initSprite();
	}

	private void updateZOrder() {
		// Sorts by the bottom edge at base scale. With y 100 and sprite height 240 the z order is
		// 200.
		zOrder = topLeftCorner.y + sprite.getHeight()*Background.INITIAL_SCALE_Y;
	}

	@Override
	public void updateLayer(int layer) {
		// Needs updateSprite to have run first, because sprite is null until then.
		sprite.layer = layer;
	}

	@Override
	public int getLayer() {
		return sprite.layer;
	}

	@Override
	public float getHeight() {
		// Uses the sprite's current scale, so this reflects zooming, unlike the z order, which
		// uses the base scale.
		return sprite.getHeight() * sprite.getScaleY();
	}

	@Override
	public Point getTopLeftCorner() {
		// Returns the live point, so changing it moves the obstacle.
		return topLeftCorner;
	}

	@Override
	public float getWidth() {
		return sprite.getWidth() * sprite.getScaleX();
	}

	@Override
	public float getZOrder() {
		return zOrder;
	}
}
