/*
 * Describes one image: its pixel size, its tile grid, where it comes from (a file name or a
 * resource id) and, once TextureRepository has placed it, where it sits inside a texture atlas.
 * The repository fills in atlasX, atlasY, atlasId and textureAtlas and sets inserted. Only after
 * that can bindTexture work, because it reads the atlas's OpenGL texture id. compareTo groups
 * textures by atlas id and, within one atlas, puts the wider and then the taller ones first.
 */
package com.lorvonia.mobile.icommando.engine.texture;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Region of a texture atlas. atlasX, atlasY, atlasId and textureAtlas hold a placement only once
 * inserted is true.
 */
public class Texture implements Comparable<Texture>, Serializable {

	private static final long serialVersionUID = 6979381099483183588L;
	public String strId;
	public int width;
	public int height;
	private int tileCols;
	private int tileRows;
	public boolean inserted;
	public int atlasX;
	public int atlasY;
	public int atlasId;
	public TextureAtlas textureAtlas;
	private int imageResourceId;
	public String imageFileName;
	public AlphaMask alphaMask;

	/**
	 * The copy is shallow: alphaMask and textureAtlas still point to the same objects as in the
	 * source.
	 */
	public Texture(Texture source) {
		this.alphaMask = source.alphaMask;
		this.atlasId = source.atlasId;
		this.atlasX = source.atlasX;
		this.atlasY = source.atlasY;
		this.height = source.height;
		this.imageFileName = source.imageFileName;
		this.imageResourceId = source.imageResourceId;
		this.inserted = source.inserted;
		this.strId = source.strId;
		this.textureAtlas = source.textureAtlas;
		this.tileCols = source.tileCols;
		this.tileRows = source.tileRows;
		this.width = source.width;
	}

	/**
	 * The placement fields start at -1 and the grid starts as a single 1x1 tile. width and height
	 * start at 0, so they must be set before the texture is packed.
	 */
	public Texture(String fileName, String id) {
		this.width = 0;
		this.height = 0;
		this.tileCols = 1;
		this.tileRows = 1;
		this.inserted = false;
		this.atlasX = -1;
		this.atlasY = -1;
		this.atlasId = -1;

		this.imageFileName = fileName;
		this.imageResourceId = -1;

		this.strId = id;

	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getArea() {
		return this.width * this.height;
	}

	/**
	 * Integer division, so any remainder is dropped. For example, a 256x128 texture with 64x64
	 * tiles gives 4 columns and 2 rows. A tile size of zero throws ArithmeticException.
	 */
	public void setTileSize(int newWidth, int newHeight) {
		this.tileCols = this.width / newWidth;
		this.tileRows = this.height / newHeight;
	}

	public void setTileCount(int cols, int rows) {
		this.tileCols = cols;
		this.tileRows = rows;
	}

	public int getTileCols() {
		return this.tileCols;
	}

	public int getTileRows() {
		return this.tileRows;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	@Override
	public int compareTo(Texture o) {

		/**
		 * Textures from the same atlas are compared based on the width,
		 * then on the height, the larger first. Otherwise the lower atlas id
		 * comes first.
		 */
		if (this.atlasId == o.atlasId) {
			// Example in one atlas: widths 128 and 64 give -1 for the 128-wide texture, so it
			// sorts first. Height only decides the order when the widths are equal.
			if (this.width == o.width) {
				if (this.height < o.height) {
					return 1;
				} else {
					return this.height == o.height ? 0 : -1;
				}
			}

			if (this.width < o.width) {
				return 1;
			} else {
				return -1;
			}
		}

		// When the atlases differ, size is ignored and only the atlas id decides the order.
		if (this.atlasId < o.atlasId) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * textureAtlas must be non-null, which holds only after insertion. Every texture in the same
	 * atlas binds the same OpenGL texture, so callers have to use atlasX and atlasY to pick out
	 * this region.
	 */
	public final void bindTexture(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureAtlas.textureAtlasOpenGLId);
	}
}
