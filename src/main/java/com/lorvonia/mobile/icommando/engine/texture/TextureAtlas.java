/*
 * One numbered page of packed textures, at most MAX_SIZE pixels on a side. It holds a TextureBlock
 * for each texture placed on it, its OpenGL texture id, and a readyToLoad flag that
 * TextureRepository sets when it moves on to the next atlas. ATLAS_FILE_FORMAT is a MessageFormat
 * pattern with three placeholders.
 */
package com.lorvonia.mobile.icommando.engine.texture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextureAtlas implements Serializable {

	public static final String ATLAS_FILE_FORMAT = "texture-atlas-{0}-{1}.{2}";
	public static final int HALF_SIZE = 512;
	public static final int MAX_SIZE = 1024;
	private static final long serialVersionUID = 1687099260699483197L;
	/**
	 * Transient, so the block list is not written when the atlas is serialized.
	 */
	public transient List<TextureBlock> textureBlocks = new ArrayList<TextureBlock>();
	public int width;
	public int height;
	private int id;
	public int textureAtlasOpenGLId;
	private String imageFileName;
	/**
	 * The repository sets this only when a texture overflows this atlas and a new atlas is opened.
	 * The last atlas in each list therefore keeps false.
	 */
	public boolean readyToLoad = false;

	public TextureAtlas(int id) {
		this.id = id;
	}

	public void finalizeAtlas() {

	}

	public void addTextureBlock(TextureBlock textureBlockToAdd) {
		textureBlocks.add(textureBlockToAdd);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
}
