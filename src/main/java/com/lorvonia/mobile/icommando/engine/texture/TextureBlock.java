/*
 * Records a placed texture's id and atlas position at the moment it is placed. The values are
 * copied, so later changes to that Texture are not reflected here.
 */
package com.lorvonia.mobile.icommando.engine.texture;

public class TextureBlock {

	public String textureId;
	public int atlasX;
	public int atlasY;

	public TextureBlock(Texture textureToUse) {
		this.textureId = textureToUse.strId;
		this.atlasX = textureToUse.atlasX;
		this.atlasY = textureToUse.atlasY;
	}

}
