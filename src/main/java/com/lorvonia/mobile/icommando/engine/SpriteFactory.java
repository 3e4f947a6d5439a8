package com.lorvonia.mobile.icommando.engine;

public class SpriteFactory {
	private static Sprite[] spritePool;

	/**
	 * This must be called before getSprites, otherwise the pool is null.
	 */
	public static void init(int spriteNo) {
		spritePool = new Sprite[spriteNo];
		for (int i = 0; i < spritePool.length; i++)
			spritePool[i] = new Sprite();
	}

	// Resets every pooled sprite and hands out the shared pool
	public static Sprite[] getSprites() {
		for (Sprite s : spritePool) {
			s.reset();
		}
		return spritePool;
	}
}
