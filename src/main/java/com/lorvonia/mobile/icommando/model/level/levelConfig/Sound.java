package com.lorvonia.mobile.icommando.model.level.levelConfig;

/**
 * The Class Sound.
 */
public class Sound{
	
	/** The id. */
	public String  id;
	
	/** The probability. */
	public float probability;
	
	/** the resourceId to be attached to the sound that is loaded */
	public int resourceId;
	
	
}
