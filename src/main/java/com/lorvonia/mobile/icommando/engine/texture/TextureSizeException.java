/*
 * Checked exception raised when a texture is larger than its atlas group's width or height.
 */
package com.lorvonia.mobile.icommando.engine.texture;

public class TextureSizeException extends Exception {

	private static final long serialVersionUID = -8859398324177131858L;

	public TextureSizeException(String message) {
		super(message);
	}

}
