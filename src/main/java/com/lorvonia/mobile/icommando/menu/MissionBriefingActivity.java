package com.lorvonia.mobile.icommando.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.controller.GameController;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.EventListener;
import com.lorvonia.mobile.icommando.event.LevelOverEvent;
import com.lorvonia.mobile.icommando.support.AssetsManager;
import com.lorvonia.mobile.icommando.support.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives game initialization through GameInitializationCallback. gameState is changed under
 * synchronized(this) and waiters are woken with notify.
 */
public class MissionBriefingActivity extends BaseActivity implements
	GameInitializationCallback
{
	/**
	 * String tag associated with wake-lock for preventing device from sleeping
	 * (aka turning the screen off) while mission briefing activity is running.
	 */
	private static final String WAKE_LOCK_TAG = "iCommandoWakeLockTag";
	/**
	 * States of the game initialization process.
	 */
	private enum GameInitState
	{
		/** Default initial state. */
		INITIAL,
		/** Initialization in progress. */
		INITIALIZING,
		/** Initialization completed successfully. */
		INITIALIZED,
		/** Initialization was aborted/terminated. */
		INIT_ABORTED
	}
	/** Currently selected mission number. */
	private int currentMissionNr;
	/** Current state of the game initialization procedure. */
	private GameInitState gameState;
	/** Continue button for mission briefing. */
	private ImageButton mContinueButton;
	/** Loading progress bar view for proceeding to the game. */
	private ImageView mLoadingView;
	/**
	 * Cancel button for mission briefing - for leaving without
	 * proceeding to the game.
	 */
	private ImageButton mCancelButton;
	/** Thread for animating game loading progress bar. */
	private GameInitProgress initProgressThread;
	/** Main game controller. */
	private GameController game;
	/** Main events processing thread. */
	private EventsThread eventsThread;
	/** Wake lock instance for screen sleeping prevention. */
	private PowerManager.WakeLock screenSleepWakeLock;
	public View view;

	/**
	 * Class private helper thread for processing events received from
	 * the game engine.
	 */
	private class EventsThread extends Thread implements EventListener
	{
		/** Main game controller. */
		public GameController game;
		/** Queue of received, unprocessed events. */
		private List< Object > events =
			Collections.synchronizedList( new ArrayList< Object >() );
		/** Main run loop control flag. */
		volatile boolean run = true;

		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run()
		{
			// Polls every 300 ms. Only the first queued event is inspected, and clear() drops the
			// rest of the batch.
			while (run)
			{
				if (events.size() > 0)
				{
					Object event = events.get( 0 );

					if (event.getClass().equals(
						LevelOverEvent.class ))
					{
						final LevelOverEvent levelOverEvent =
							(LevelOverEvent) event;

						MissionBriefingActivity
							.this.runOnUiThread( new Runnable()
						{
							public void run()
							{
								// The briefing is finished first, and the result screen receives
								// the mission number, success flag and score.
								MissionBriefingActivity.this
									.finish();

								Intent i = new Intent();

								// Processing for mission completion.
								if (levelOverEvent.success)
								{
									i.setClass(
											MissionBriefingActivity.this,
											MissionAccomplishedActivity.class );
								}
								// Processing for mission fail.
								else
								{
									i.setClass(
											MissionBriefingActivity.this,
											MissionFailedActivity.class );
								}
								// Pass mission completion parameters 
								// to the launching activity.
								i.putExtra(
									"selectedMission",
									currentMissionNr );
								i.putExtra(
									"selectedMissionResult",
									levelOverEvent.success );
								i.putExtra(
									"selectedMissionScore",
									levelOverEvent.score );
								
								startActivity( i );
							}
						} );

						// The thread exits after the first LevelOverEvent.
						run = false;
					}
					events.clear();
				}
				else
				{
					try
					{
						sleep( 300 );
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}

		/* (non-Javadoc)
		 * @see com.lorvonia.mobile.icommando.engine.EventListener#notify(java.lang.Object)
		 */
		public boolean notify(Object evt)
		{
			// Called by the engine on its own thread once this listener is registered.
			events.add( evt );
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		// Setup asset manager.
		Registry.setAssetManager( getAssets() );

		// Full screen support in landscape mode.
		setFullscreen();
		// Always played in landscape mode.
		fixLandscape();

		// Extract data about user-selected mission.
		currentMissionNr =
			getIntent().getExtras().getInt( "selectedMission" );

		// INITIAL makes onResume start initialization and attach the briefing view.
		gameState = GameInitState.INITIAL;
	}

	/**
	 * Acquire wake-lock for screen sleep prevention.
	 */
	private void preventDeviceFromSleeping()
	{
		PowerManager pm =
			(PowerManager) getSystemService( Context.POWER_SERVICE );
		screenSleepWakeLock = pm.newWakeLock(
			PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
			WAKE_LOCK_TAG );
		screenSleepWakeLock.acquire();
	}

	/**
	 * Release wake-lock to enable device sleep.
	 */
	private void enableDeviceSleep()
	{
		screenSleepWakeLock.release();
	}

	/**
	 * Create and initialize {@link GameController} instance storing
	 * all data for the game.
	 * 
	 * @return Game controller instance.
	 */
	private GameController initGame()
	{
		gameState = GameInitState.INITIALIZING;
		// This activity is passed as the callback, which receives gameInitialized or
		// gameInitFailure.
		return new GameController( this, currentMissionNr, this );
	}

	/**
	 * Attach briefing view to activity content view.
	 */
	public void attachBriefingView()
	{
		RelativeLayout.LayoutParams lp =
			new RelativeLayout.LayoutParams( Engine.getEngine()
				.getWidth(), Engine.getEngine().getHeight() );
		// background image and buttons
		view =
			getLayoutInflater().inflate(
				R.layout.mission_briefing,
				null );
		addContentView( view, lp );
		view.setVisibility( View.VISIBLE );
		String pathToResource =
			"Resources/Levels/Level0" +
				currentMissionNr +
				"/Navigation/Screens/MissionBriefing0" +
				currentMissionNr +
				".jpg";
		view.setBackgroundDrawable( AssetsManager.getDrawableFromAssets(
																			this,
																			pathToResource ) );
		// Continue button.
		mContinueButton =
			(ImageButton) view.findViewById( R.id.continue_btn );
		mContinueButton
			.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ICommandoApplication.getMenuSounds()
						.playButtonClickSound();

					initProgressThread =
						new GameInitProgress();
					initProgressThread.start();
					mContinueButton
						.setVisibility( View.INVISIBLE );

					// Once loading starts, cancel is disabled and dimmed with alpha 125 out of
					// 255.
					mCancelButton.setEnabled( false );
					Drawable cancelBtnDrawable =
							getResources().getDrawable(R.drawable.nav_brief_screen_cancel_normal);
					cancelBtnDrawable.setAlpha(125);
					mCancelButton
						.setBackgroundDrawable(
							cancelBtnDrawable );
					mLoadingView
						.setVisibility( View.VISIBLE );

					// Start a thread for checking game
					// initialization readiness.
					Runnable r = new Runnable()
					{
						/* (non-Javadoc)
						 * @see java.lang.Runnable#run()
						 */
						public void run()
						{
							// The loop re-checks the state after each wakeup. Every transition to
							// INITIALIZED or INIT_ABORTED happens under this lock and calls
							// notify.
							synchronized (MissionBriefingActivity.this)
							{
								/*
								 * Wait until game is initialized
								 * or until initialization
								 * process is terminated.
								 */
								while (gameState !=
									GameInitState.INITIALIZED &&
									gameState !=
										GameInitState.INIT_ABORTED)
								{
									try
									{
										MissionBriefingActivity.this
											.wait();
									}
									catch (InterruptedException e)
									{
									}
								}
							}
							// Terminate progress animation 
							// thread.
							initProgressThread.done = true;

							// The game starts only on success. After an abort, only the progress
							// animation stops.
							if (gameState ==
								GameInitState.INITIALIZED)
							{
								// Disable the menu music.
								stopBackgroundMusic();

								// Start event thread
								eventsThread =
									new EventsThread();
								eventsThread.game = game;

								// Listen for level end events.
								eventsThread.start();
								// The listener is registered after the thread has started, so
								// events land on a running loop.
								Engine
									.getEngine()
									.addEventListener(
										LevelOverEvent.class,
										eventsThread );

								MissionBriefingActivity.this
									.runOnUiThread( new Runnable()
									{
										public void run()
										{
											view.setVisibility( View.INVISIBLE );
										}
									} );

								// startGame is called on this helper thread, not on the UI thread.
								game.startGame();
							}
						}
					};

					// Start the game-background-thread check.
					new Thread( r ).start();
				}
			} );

		// Cancel button - for leaving without 
		// proceeding to the game.
		mCancelButton =
			(ImageButton) view.findViewById( R.id.cancel_btn );
		mCancelButton
			.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ICommandoApplication.getMenuSounds()
						.playButtonClickSound();

					// Disabled so that continue cannot begin loading while the activity is
					// finishing.
					mContinueButton.setEnabled( false );

					finish();
				}
			} );

		setContinueButtonVisible();
	}

	/**
	 * Set visibility for the continue button and loading progress bar
	 * associated with proceeding to the game.
	 */
	private void setContinueButtonVisible()
	{
		mLoadingView =
			(ImageView) view.findViewById( R.id.loading_progressbar );
		mLoadingView.setVisibility( View.INVISIBLE );

		mContinueButton =
			(ImageButton) view.findViewById( R.id.continue_btn );
		mContinueButton.setVisibility( View.VISIBLE );
	}

	/**
	 * Start playing background game music.
	 */
	private void startBackgroundMusic()
	{
		ICommandoApplication.getBackgroundAudioPlaybackService()
			.resume( R.raw.navigationlevelmusic );
	}
	
	/**
	 * Stop playing game music.
	 */
	private void stopBackgroundMusic()
	{
		ICommandoApplication.getBackgroundAudioPlaybackService()
			.stop();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if (game != null)
		{
			game.pause();
		}

		// Acquired again in onResume.
		enableDeviceSleep();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Held while the activity is in the foreground and released in onPause.
		preventDeviceFromSleeping();

		synchronized (this)
		{
			if (gameState == GameInitState.INIT_ABORTED)
			{
				// since our thread to initialize the game was aborted, we
				// should now allow it to restart here, once we're back
				// on the activity
				gameState = GameInitState.INITIAL;
			}
		}

		// Each time this branch runs, a new GameController is created and a new briefing view is
		// added. proceedToGame runs before attachBriefingView, which reads the Engine size.
		if (gameState == GameInitState.INITIAL ||
			gameState == GameInitState.INIT_ABORTED)
		{
			startBackgroundMusic();
			proceedToGame();
			// Attach briefing view to activity content view.
			attachBriefingView();
		}
		else if (gameState == GameInitState.INITIALIZED)
		{
			game.resume();
			// Menu music returns only when the resumed game is not running.
			if (!game.isRunning())
			{
				startBackgroundMusic();
			}
		}
		else
		{
			// Restore background music playback.
			startBackgroundMusic();
		}
	}

	/**
	 * Start initializing the game.
	 */
	private void proceedToGame()
	{
		game = this.initGame();
	}

	/**
	 * Game initialization complete callback.  
	 */
	public void gameInitialized()
	{
		synchronized (this)
		{
			// An abort that came first wins over a late success report.
			if (gameState != GameInitState.INIT_ABORTED)
			{
				gameState = GameInitState.INITIALIZED;
			}
			notify();
		}
	}

	/**
	 * Game initialization failure callback.  
	 */
	public void gameInitFailure()
	{
		synchronized (this)
		{
			gameState = GameInitState.INIT_ABORTED;

			notify();
		}
	}
	
	/**
	 * Abort game initialization.  
	 */
	private void abortGameInit()
	{
		synchronized (this)
		{
			// Only an initialization in progress is aborted. notify is still sent so that any
			// waiter re-checks the state.
			if (gameState == GameInitState.INITIALIZING)
			{
				// Abort game initialization if game is
				// being initialized at the moment.
				gameState = GameInitState.INIT_ABORTED;
			}

			notify();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Abort game initialization if triggered before game
		// is initialized
		abortGameInit();

		cleanup();
	}

	/**
	 * Stop the helper threads and the game, then request garbage
	 * collection.
	 */
	private void cleanup()
	{
		// Threads only see these flags on their next loop check, which is at most 80 or 300 ms
		// later.
		if (initProgressThread != null)
		{
			initProgressThread.done = true;
		}

		if (game != null)
		{
			game.stop();
		}

		if (eventsThread != null)
		{
			eventsThread.run = false;
		}

		// cleanup
		System.gc();
	}

	/**
	 * Set up the activity in fullscreen mode.
	 */
	public void setFullscreen()
	{
		// FULL SCREEN MODE
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		getWindow().clearFlags(
			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
		// requestFeature must be called before content is added. addContentView is only called
		// later, from onResume.
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );
	}

	/**
	 * Fix screen in landscape mode.
	 */
	public void fixLandscape()
	{
		// Landscape mode
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
	}

	/**
	 * Render a loading animation while the main logic thread 
	 * initializes the game.
	 */
	private class GameInitProgress extends Thread
	{
		volatile boolean done;

		@Override
		public void run()
		{
			int pos = 0;
			// 12 frames at 80 ms each give a cycle of about 960 ms.
			final Drawable[] progress = new Drawable[12];
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_0 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_1 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_2 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_3 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_4 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_5 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_6 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_7 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_8 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_9 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_10 );
			progress[pos++] = MissionBriefingActivity.this
				.getApplicationContext().getResources().getDrawable(
					R.drawable.nav_brief_screen_loading_11 );

			int frame = 0;

			while (!done)
			{
				final Drawable d = progress[frame++];
				MissionBriefingActivity.this
					.runOnUiThread( new Runnable()
					{
						public void run()
						{
							mLoadingView
								.setImageDrawable( d );
						}
					} );

				if (frame == progress.length)
				{
					frame = 0;
				}

				try
				{
					sleep( 80 );
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSearchRequested()
	 */
	@Override
	public boolean onSearchRequested()
	{
		// Returning false suppresses the search UI.
		return false;
	}
}
