package com.lorvonia.mobile.icommando;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;

import com.lorvonia.mobile.icommando.audio.BackgroundAudioService;
import com.lorvonia.mobile.icommando.audio.MenuSounds;

/**
 * The game's Application: holds what every screen shares, the menu sounds, the bound background
 * music service and the one resolver of the downloadable missions.
 */
public class ICommandoApplication extends Application {

	/**
	 * Folder on external storage where the feedback logs and errors are kept.
	 */
	public static final String APPLICATION_FEEDBACK_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/iCommando/Feedback";

	/**
	 * Folder, relative to external storage, that holds the downloaded mission resources.
	 */
	private static final String RESOURCE_DIR = "iCommando";

	/**
	 * System property that points the game at its servers (download, feedback mail, demo code).
	 */
	public static final String SERVER_PROPERTY = "icommando.server";

	public static boolean canDownloadResources = true;

	public static boolean bulletAnimationPlayed = false;

	private static ICommandoApplication instance;

	private static MenuSounds menuSounds;

	private static BackgroundAudioService backgroundAudioService;

	private static ExternalResourceResolver externalResourceResolver;

	private final ServiceConnection audioConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			backgroundAudioService = ((BackgroundAudioService.MyBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			backgroundAudioService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		menuSounds = new MenuSounds(this);
		externalResourceResolver = new ExternalResourceResolver(this);
		bindService(new Intent(this, BackgroundAudioService.class), audioConnection, Context.BIND_AUTO_CREATE);
	}

	public static MenuSounds getMenuSounds() {
		return menuSounds;
	}

	public static BackgroundAudioService getBackgroundAudioPlaybackService() {
		return backgroundAudioService;
	}

	public static ExternalResourceResolver getExternalResourceResolver() {
		return externalResourceResolver;
	}

	public static String getGameVersion() {
		return instance.getString(R.string.game_version);
	}

	public static String getResourceDir() {
		return RESOURCE_DIR;
	}

	/**
	 * The servers' base address: the {@link #SERVER_PROPERTY} setting when it is given, else the
	 * caller's default.
	 */
	public static String getServerAddress(String defaultAddress) {
		return System.getProperty(SERVER_PROPERTY, defaultAddress);
	}

	public boolean isWiFiConnected() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	public boolean isMobileConnected() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	private boolean isConnected(int networkType) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(networkType);
		return info != null && info.isConnected();
	}
}
