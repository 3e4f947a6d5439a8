/*
 * Static holder for the Android AssetManager; setAssetManager must run before FileManager reads
 * any asset, or those reads get null.
 */
package com.lorvonia.mobile.icommando.support;

import android.content.res.AssetManager;

public class Registry {

	private static AssetManager assetManager;

	public static AssetManager getAssetManager() {
		return assetManager;
	}

	public static void setAssetManager(AssetManager assetManager) {
		Registry.assetManager = assetManager;
	}
}
