/*
 * Holds the fire and dying sound lists that GameAudioService loads and picks from.
 */
package com.lorvonia.mobile.icommando.audio;

import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;

public class PrivateSounds {
	public Sound[] fireSounds;
	public Sound[] dyingSounds;
}
