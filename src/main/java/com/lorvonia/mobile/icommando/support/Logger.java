/*
 * Tag strings for android.util.Log calls, grouping log output by subsystem.
 */
package com.lorvonia.mobile.icommando.support;

public interface Logger {
	public static final String GAME = "Game";
	public static final String ENGINE = "Engine";
	public static final String AUDIO = "Audio";
	public static final String RENDERING = "Rendering";
	public static final String EMAIL = "Email";
}
