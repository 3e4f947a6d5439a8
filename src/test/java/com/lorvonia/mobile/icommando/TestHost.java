package com.lorvonia.mobile.icommando;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;

import com.lorvonia.mobile.icommando.audio.BackgroundAudioService;
import com.lorvonia.mobile.icommando.controller.GameRenderListener;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.model.Scene;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;

/**
 * The host's part of starting the app under Robolectric, shared by the tests and the Launcher:
 * an SD card is mounted, media players get a data source the host knows, and the bind of BackgroundAudioService that the
 * Application asked for is answered with the created service, as a device would.
 */
public final class TestHost {

	private TestHost() {
	}

	public static ICommandoApplication boot() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a day long: the host's looping tracks never complete while the app runs
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
		// the Application's static flags as a new process has them
		ICommandoApplication.canDownloadResources = true;
		ICommandoApplication.bulletAnimationPlayed = false;
		ICommandoApplication app = (ICommandoApplication) RuntimeEnvironment.getApplication();
		// Robolectric queued an empty answer to the bind when it knew no service; drop it.
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		Intent intent = new Intent(app, BackgroundAudioService.class);
		BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class, intent).create().get();
		ComponentName name = new ComponentName(app, BackgroundAudioService.class);
		for (ServiceConnection connection : Shadows.shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(name, service.onBind(intent));
		}
		ShadowLooper.idleMainLooper();
		return app;
	}

	/**
	 * The scene of the running game, which GameRenderListener keeps to itself; for the tests and
	 * the Launcher, which look at where the actors are.
	 */
	public static Scene scene() {
		try {
			Field scene = GameRenderListener.class.getDeclaredField("scene");
			scene.setAccessible(true);
			return (Scene) scene.get(Engine.getEngine().renderListener);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
