package com.lorvonia.mobile.icommando.controller;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.audio.GameAudioService;
import com.lorvonia.mobile.icommando.audio.PrivateSounds;
import com.lorvonia.mobile.icommando.audio.UserSounds;
import com.lorvonia.mobile.icommando.configuration.ConfigurationService;
import com.lorvonia.mobile.icommando.configuration.SettingsClusterUserProfile;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.SpriteFactory;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.menu.GameInitializationCallback;
import com.lorvonia.mobile.icommando.model.Actor;
import com.lorvonia.mobile.icommando.model.ActorFactory;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.Scene;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.levelConfig.BossSounds;
import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.xml.sax.LevelLoader;
import com.lorvonia.mobile.icommando.xml.sax.parser.XMLSAXParser;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class that mainly controls the game behind the scenes.
 */
public class GameController implements Runnable {

	private static int NR_OF_BG_SPRITES = 1; // background is the only one for
												// now
	private static int NR_OF_BOSSES = 1; // we have only one boss
	private static int NR_OF_CONTROL_SPRITES = 20; // a constant
	private Engine gameEngine;
	private Scene scene;
	private UpdateContext ctx;
	/**
	 * Statistics reported when the game is stopped.
	 */
	private Map<String, String> gameStatistics = new HashMap<String, String>();
	private int levelNumber;

	private enum GameState {
		INITIAL, INITIALIZED, RUNNING, PAUSED, STOPPED
	}

	private GameState gameState;
	private Activity activity;
	private Thread gameThread;
	public Level level;

	/**
	 * Constructor for a new GameController with the specified parameters.
	 * 
	 * @param activity
	 *            - the current activity
	 * @param levelNumber
	 *            - number of level to load
	 * @param callback
	 *            - callback notified when the initialization succeeds or
	 *            fails
	 */
	public GameController(final Activity activity, final int levelNumber,
			final GameInitializationCallback callback) {
		this.activity = activity;
		this.levelNumber = levelNumber;
		gameState = GameState.INITIAL;
		createEngine(callback);
	}

	// asynchronous initialization required for loading bitmaps (and any other
	// GL specific resources)
	private void createEngine(final GameInitializationCallback callback) {
		gameEngine = Engine.createEngine(activity);
		gameEngine.setBackgroundColor(0f, 0f, 0f);

		// Runs once GL is ready. The state becomes INITIALIZED only here, so startGame() does
		// nothing before this.
		gameEngine.addEngineListener(new Engine.EngineListener() {
			@Override
			public void onGLInitialised(Engine.EngineContext context) {
				// initialize the audio service
				gameEngine.audioService = new GameAudioService(activity);
				boolean resourcesLoaded = false;

				// first try to do this with internal resource loading
				try {
					initializeGameLevel(context.getGL(), levelNumber);
					resourcesLoaded = true;

				} catch (Exception e) {
					// this Exception can be thrown if external level resources
					// are used and are missing from the directory or
					// not properly initialized
					// will try to load resources externally
					if (ICommandoApplication.getExternalResourceResolver()
							.externalResourcesAvailable(activity, false)
							&& ICommandoApplication.getExternalResourceResolver()
									.externalResourcesAvailable(activity, true)) {

						// Retries the same load, but only once both external resource checks pass.
						// Otherwise the load counts as failed.
						try {
							initializeGameLevel(context.getGL(), levelNumber);
							resourcesLoaded = true;
						} catch (Exception ee) {
							Log.e("Game",
									"error loading game resource for level "
											+ levelNumber, ee);
						}
					}
				}

				System.gc();

				// On failure gameState stays INITIAL. startGame() then does nothing, and stop()
				// skips the statistics that read level and ctx.
				if (resourcesLoaded) {
					gameState = GameState.INITIALIZED;
					callback.gameInitialized();

				} else // both internal and external load attempts failed
				{

					// if connection is available and download is not already in
					// progress, then proceed with the download
					if ((((ICommandoApplication) activity.getApplication())
							.isWiFiConnected() || ((ICommandoApplication) activity
							.getApplication()).isMobileConnected())
							&& !ICommandoApplication.getExternalResourceResolver()
									.downloadInProgress()) {
						ICommandoApplication.getExternalResourceResolver()
								.startDownload();
					}

					// activity must be modified on the UI thread

					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast msg = Toast
									.makeText(
											activity.getApplicationContext(),
											"The application detected that the resources needed for this "
													+ "level are incomplete. They will be downloaded when the network connectivity is available.",
											Toast.LENGTH_SHORT);
							msg.show();

							// still call the callback to remove the waitDialog
							// in the menu
							callback.gameInitFailure();
							// Finishes the activity only after the callback, so the menu's wait
							// dialog is released first.
							activity.finish();
						}
					});
				}
			}
		});
		gameEngine.init();
	}

	/**
	 * Method invoked to initialize a new game level.
	 * 
	 * @param gl
	 *            - a reference to the GL
	 * @param levelNo
	 *            - number of level to be loaded
	 */
	public void initializeGameLevel(GL10 gl, int levelNo) {
		final ConfigurationService serviceConfig = ConfigurationService
				.getInstance();

		SettingsClusterUserProfile userProfile = serviceConfig.get(
				new SettingsClusterUserProfile(), activity);

		// loads the XML for the specified level and returns a level model
		// object
		LevelLoader levelLoader = new LevelLoader(
				userProfile.getGameDifficulty(), levelNo, new XMLSAXParser());
		level = levelLoader.loadLevel(gl);

		int nrOfObstacles = level.getObstacles().size();

		int nrOfEnemies = level.getLevelConfig().getEnemies().size();

		int bossLife = 100;
		float bossDamage = level.getLevelConfig().getBossDamage().floatValue();
		// Shots needed to kill the boss, e.g. damage 8 gives 100 / 8 = 12.5, which rounds to 13.
		int maxBossShots = Math.round(bossLife / bossDamage);

		// Sprite pool sized for every obstacle, every enemy, the background, the boss and the
		// control sprites.
		SpriteFactory.init(nrOfObstacles + nrOfEnemies + NR_OF_BG_SPRITES
				+ NR_OF_BOSSES + NR_OF_CONTROL_SPRITES);
		// Progress unit example: 12 enemies plus 13 boss shots gives 100 / 25 = 4 per unit, so all
		// kills and boss hits add up to 100.
		ctx = new UpdateContext();

		// the number of progress units is directly influenced by the nr of
		// enemies and the nr of shots required to eliminate the boss
		ctx.levelProgressUnit = 100
				/ ((float) (nrOfEnemies + maxBossShots));

		ctx.level = level;
		// Must be set before createInputHandlers(), because the accelerometer handler captures the
		// engine's update context when it is created.
		gameEngine.updateContext = ctx;

		// sound arrays
		Sound[] fireSounds = level.getLevelConfig().getShootingSounds()
				.toArray(new Sound[0]);
		// fill sound resource ids
		fillSoundResources(fireSounds);
		// Must run exactly once per array. A second pass would treat the per-sound shares as
		// cumulative values and corrupt them.
		calculateSoundProbabilities(fireSounds);

		Sound[] dyingSounds = level.getLevelConfig().getDyingSounds()
				.toArray(new Sound[0]);
		// fill sound resource ids
		fillSoundResources(dyingSounds);
		calculateSoundProbabilities(dyingSounds);

		PrivateSounds pSounds = new PrivateSounds();
		pSounds.fireSounds = fireSounds;
		pSounds.dyingSounds = dyingSounds;

		UserSounds uSounds = new UserSounds();
		uSounds.userFireSoundId = R.raw.gun_luger;
		uSounds.userHitSoundId = R.raw.userhurt;
		uSounds.userKilledSoundId = R.raw.userdied;
		uSounds.userGunReloadSoundId = R.raw.gun_reload;

		// extra boss sounds
		BossSounds bSounds = level.getLevelConfig().getBoss().bossSounds;
		bSounds.shootingResId = getSoundResId(bSounds.shooting);
		bSounds.longShootingResId = getSoundResId(bSounds.longShooting);
		bSounds.dyingKneelingResId = getSoundResId(bSounds.dyingKneeling);
		bSounds.dyingLayedDownResId = getSoundResId(bSounds.dyingLayedDown);
		bSounds.dyingVerticalResId = getSoundResId(bSounds.dyingVertical);
		bSounds.hurtResId = getSoundResId(bSounds.hurt);
		bSounds.talkingResId = getSoundResId(bSounds.talking);

		// initialize sound cache
		gameEngine.audioService.init(pSounds, bSounds, uSounds);

		// The scene must exist before the render listener is built, since the listener keeps a
		// reference to it.
		createScene();
		createInputHandlers();
		gameEngine.renderListener = new GameRenderListener(ctx, scene);
	}

	/**
	 * Looks the name up as an R.raw field by reflection. A null or unknown name yields -1.
	 */
	private int getSoundResId(final String soundName) {

		try {
			// the sound names from the XML are looked up as raw resource
			// fields
			return R.raw.class.getField(soundName).getInt(null);
		} catch (Exception e) {
			// can be safely ignored if no sound is used
		}

		return -1; // just to be safe, return an invalid value
	}

	private void fillSoundResources(final Sound[] sounds) {
		for (Sound sound : sounds) {
			sound.resourceId = getSoundResId(sound.id);
		}
	}

	/**
	 * Turns cumulative percentage thresholds into per-sound fractions, e.g. 30, 70, 100 become
	 * 0.3, 0.4, 0.3. The thresholds are expected in ascending order.
	 */
	private void calculateSoundProbabilities(final Sound[] sounds) {
		float lastProb = 0f;

		for (Sound sound : sounds) {
			float prob = (sound.probability - lastProb) / 100f;
			lastProb = sound.probability;
			sound.probability = prob;
		}
	}

	/**
	 * Starts the game.
	 */
	public void startGame() {
		gameStatistics.clear();
		System.gc();

		// From PAUSED the state is left as it is, so the new thread waits in its pause loop until
		// resume(). A game thread still alive is kept, and no second one starts.
		if ((gameState == GameState.INITIALIZED || gameState == GameState.PAUSED)
				&& (gameThread == null || !gameThread.isAlive())) {
			if (gameState != GameState.PAUSED) {
				gameState = GameState.RUNNING;
			}
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	/**
	 * Stop the game.
	 */
	public void stop() {
		if (gameState == GameState.INITIALIZED
				|| gameState == GameState.PAUSED
				|| gameState == GameState.RUNNING) {

			// report the statistics of the stopped game
			gameStatistics.put("levelPlayed", level
					.getLevelNumberAsPaddedString());
			gameStatistics.put("playedDuration", ctx.elapsedTime + " sec");
			gameStatistics.put("difficulty", level.getDifficulty() + "");
			FlurryAgent.onEvent("gameStopped", gameStatistics);
		}

		gameState = GameState.STOPPED;

		// Wakes a thread blocked in the pause wait. With the state STOPPED, the pause loop then
		// exits.
		synchronized (this) {
			notify();
		}

		// reset zoom mode
		GameInputHandler.isZoomed = false;

		// the game thread may be waiting on the context, so wake it up to
		// let it leave its loop
		if (ctx != null) {
			synchronized (ctx) {
				ctx.notifyAll();
			}
		}
	}

	/**
	 * Pauses the game.
	 */
	public void pause() {
		synchronized (this) {
			if (gameState == GameState.RUNNING) {
				gameState = GameState.PAUSED;

				// stop all sounds
				Engine.getEngine().audioService.stopAllSounds();
			}
		}

	}

	/**
	 * Resumes the game.
	 */
	public void resume() {
		synchronized (this) {
			if (gameState == GameState.PAUSED) {
				gameState = GameState.RUNNING;
			}
			notify(); // activate the game thread
		}
	}

	long currentTick;
	long lastTick = 0;

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		try {
			// Starting the clock here keeps time spent before start out of the first update's
			// delta.
			lastTick = System.currentTimeMillis();
			while (gameState == GameState.RUNNING
					|| gameState == GameState.PAUSED) {

				// GAME PAUSED
				synchronized (this) {
					while (gameState == GameState.PAUSED) {
						try {
							wait(); // wait until the game is resumed
						} catch (InterruptedException e) {
						}
						lastTick = System.currentTimeMillis();
					}
				}

				// Handshake with the OpenGL thread: state 2 means this thread may update, and it
				// sets 1 when done.
				synchronized (ctx) {
					// state 2: the context is handed to this thread. stop() ends the wait as well,
					// and then the loop ends without an update.
					while (ctx.state != 2 && gameState != GameState.STOPPED) {
						try {
							ctx.wait(); // waits for the update to be
							// handed over from the OpenGL thread
						} catch (InterruptedException e) {
						}
					}
					if (ctx.state != 2) {
						break;
					}

					// update
					currentTick = System.currentTimeMillis();
					// Delta in milliseconds. lastTick is reset when the pause wait ends, so the
					// paused time stays out of the first delta after a pause.
					scene.update(ctx, (currentTick - lastTick));
					lastTick = currentTick;

					// process events on this thread separate from
					// OpenGL thread!
					Object[] gameEvents = ctx.getEvents();
					// Null slots in the event array are skipped.
					for (Object evt : gameEvents) {

						if (evt != null) {
							gameEngine.dispatch(evt);
						}
					}
					ctx.clearEvents();

					// state 1: hand the context back to the OpenGL thread, so
					// that another update does not occur until dispatch for
					// current update occurs
					ctx.state = 1;
				}
			}
		} finally {
			// Audio is stopped and the engine released however the loop ends, including on an
			// exception.
			if (gameEngine.audioService != null)
				gameEngine.audioService.stop();

			gameEngine.release();
		}
	}

	private void createScene() {
		int initialPrivatesNr = level.getLevelConfig().getMaximumEnemies();

		// the game will always have a final number of 1 Boss
		int bossNumber = 1;
		// The last slot is not filled by the loop below, which places only privates.
		Actor[] actors = new Actor[initialPrivatesNr + bossNumber];

		// init boss
		ActorTemplate boss = level.getUniqueBosses().get(0);
		// Only the first unique boss is used. Its speed is set on the template before the factory
		// is built.
		boss.setSpeed(level.getLevelConfig().getBossSpeed());

		ActorFactory actorFactory = new ActorFactory(level.getUniquePrivates(),
				level.getUniqueBosses());

		// first add all needed privates (a full screen of them) - then the Boss
		for (int i = 0; i < initialPrivatesNr; i++) {
			Route route = level.getRoutes().getNextRoute();

			Actor actor = actorFactory.getNextPrivate(route.getType());
			actor.setRoute(route, level);
			actors[i] = actor;
		}

		scene = new Scene(actors, level.getObstacles().toArray(new Obstacle[0]),
				level, actorFactory, initialPrivatesNr);
	}

	private void createInputHandlers() {
		GameInputHandler.createInputHandler();
		GameInputHandler.createAccelerometerHandler();
	}

	/**
	 * @return true if game state is in RUNNING or PAUSED mode
	 */
	public boolean isRunning() {
		return gameState == GameState.RUNNING || gameState == GameState.PAUSED;
	}
}
