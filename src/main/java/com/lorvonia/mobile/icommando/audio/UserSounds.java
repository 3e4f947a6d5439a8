/*
 * Holds the four user sound resource ids and the hit-sound volume factor.
 */
package com.lorvonia.mobile.icommando.audio;

public class UserSounds {
	public static final int UserSoundsNo = 4;
	public static final float USER_HIT_VOLUME_FACTOR = 3;
	
	public int userFireSoundId;
	public int userHitSoundId;
	public int userGunReloadSoundId;
	public int userKilledSoundId;
}
