package com.lorvonia.mobile.icommando.controller;

import android.view.MotionEvent;

import com.lorvonia.mobile.icommando.engine.Accelerometer;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Hotspot;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.handler.AccelerometerHandler;
import com.lorvonia.mobile.icommando.engine.handler.InputHandler;
import com.lorvonia.mobile.icommando.model.Background;

/**
 * Manager class for handling the user input events in the game. Takes care of
 * touch events for example.
 */
public class GameInputHandler {
	public static final Hotspot zoomBtn = new Hotspot(
			0,
			Background.OFFSET_DIFF_Y + 160,
			178,
			160,
			Hotspot.HotspotType.ZOOM_OUT_BTN);

	public static final Hotspot fireBtn = new Hotspot(
			409,
			160 + Background.OFFSET_DIFF_Y,
			178,
			160,
			Hotspot.HotspotType.FIRE_BTN);

	/**
	 * Sized from the engine when the class loads, so the engine must exist before this class is
	 * first used.
	 */
	public static final Hotspot screen = new Hotspot(
			0,
			0,
			Engine.getEngine().getWidth(),
			Engine.getEngine().getHeight(),
			Hotspot.HotspotType.SCREEN);

	public static long TIME_BETWEEN_FIRE_AND_RELOAD = 500;

	/**
	 * Touches that arrive while one is still being handled are dropped, not queued.
	 */
	private static boolean hotspotBarrier = false;

	// time interval which we consider to be the limit between 2 consecutive
	// fire actions
	private static long FIRE_INTERVAL_LIMIT = 1200;
	private static long lastFireActionTime;

	public static boolean isZoomed = false;

	/**
	 * Creation of input handler. Will also register needed hotspots with the
	 * engine.
	 */
	public static void createInputHandler() {
		final Engine gameEngine = Engine.getEngine();

		// Hotspots are chosen from the zoom mode once, when the handler is created.
		if (isZoomed) {
			gameEngine.addHotspot(zoomBtn);
			gameEngine.addHotspot(fireBtn);

		} else
			gameEngine.addHotspot(screen);

		gameEngine.setInputHandler(new InputHandler() {
			@Override
			public void onHotspotTouched(Hotspot hotspot, MotionEvent event) {

				// if there's no barrier in place, proceed
				if (!hotspotBarrier) {
					hotspotBarrier = true;

					switch (hotspot.hotspotType) {
					case ZOOM_OUT_BTN:

						if (isZoomed) {
							boolean zoomHandled = handleZoom(event,
									Hotspot.HotspotType.ZOOM_OUT_BTN);

							// only change the mode if a valid event was dealt
							// with
							if (zoomHandled)
								isZoomed = false;
						}
						break;

					case SCREEN:

						if (!isZoomed) {
							boolean zoomHandled = handleZoom(event,
									Hotspot.HotspotType.SCREEN);

							// only change the mode if a valid event was dealt
							// with
							if (zoomHandled)
								isZoomed = true;
						}
						break;

					case FIRE_BTN:

						if (isZoomed) {
							// special limiting case for the FIRE_BTN

							// capture the fire event time as close as possible
							// to the UI input event
							long time = System.currentTimeMillis();

							// Fire is throttled: the first shot is always allowed, and later ones
							// need more than 1200 ms between them. The time is recorded even when
							// handleFire ignores the event, for example a non-down action.
							if (lastFireActionTime == 0
									|| (time - lastFireActionTime) > FIRE_INTERVAL_LIMIT) {

								handleFire(event);

								lastFireActionTime = time;

								Engine.getEngine().updateContext.fireEventTime = time;
							}
						}
						break;
					default:
						break;
					}

					hotspotBarrier = false;
				}
			}

			private void handleFire(MotionEvent event) {

				int action = event.getAction();
				UpdateContext ctx = Engine.getEngine().updateContext;

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// only do this if fireEnabled is true, the event has been
					// consumed by the main thread
					if (ctx.fireEnabled) {

						// Fire stays disabled until the render listener sees this event consumed,
						// so only one shot is queued per cycle.
						ctx.fireEnabled = false;
						// hit and shoot immediately
						Engine.getEngine().audioService.playUserFireSound();

						// set the fire event position
						ctx.fireEvent.x = event.getX();
						ctx.fireEvent.y = event.getY();
						ctx.fireEvent.hotspot = Hotspot.HotspotType.FIRE_BTN;
						ctx.fireEvent.consumed = false;

						// gun will have to be reloaded after this shot
						ctx.canReloadGun = true;
					}
					break;
				default:
					break;
				}
			}

			/**
			 * Implements the logic for handling the touch/click events on the
			 * special hotspot dedicated to zoom in / zoom out operations.
			 * 
			 * @param event
			 *            - the MotionEvent that occurred
			 * @param hotspotType
			 *            - type of the current hotspot
			 * @return true on success, false otherwise (when event was not
			 *         consumed or the logic discarded it)
			 */
			private boolean handleZoom(final MotionEvent event,
					final Hotspot.HotspotType hotspotType) {
				int action = event.getAction();
				boolean result = false;
				UpdateContext ctx = Engine.getEngine().updateContext;

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// only do this if touchEnabled is true, the event has been
					// consumed by the main thread

					if (ctx.touchEnabled && !ctx.bossIsDead) {
						// Touch stays disabled until the render listener sees this event consumed.
						ctx.touchEnabled = false;

						// do some verification for the correct touch event x
						// position
						if (Background.OFFSET_DIFF_X != 0
								&& event.getX() < Background.INITIAL_OFFSET_X) {
							ctx.touchEvent.x = Background.INITIAL_OFFSET_X;
						} else if (Background.OFFSET_DIFF_X != 0
								&& event.getX() > Engine.getEngine().getWidth()
										- Background.INITIAL_OFFSET_X) {
							ctx.touchEvent.x = Engine.getEngine().getWidth()
									- Background.INITIAL_OFFSET_X;
						} else {
							// set the touch position
							ctx.touchEvent.x = event.getX();
						}

						ctx.touchEvent.y = event.getY();
						ctx.touchEvent.hotspot = hotspotType;
						ctx.touchEvent.consumed = false;

						result = true;
					}
					break;
				default:
					break;
				}

				return result;
			}
		});
	}

	/**
	 * Creates the accelerometer handler.
	 */
	public static void createAccelerometerHandler() {
		// Captured once at creation, so the update context must already be set on the engine.
		final UpdateContext ctx = Engine.getEngine().updateContext;
		AccelerometerHandler accelHandler = new AccelerometerHandler() {

			@Override
			public void onChanged(float x, float y, float z) {
				// Only one sample is kept per consume cycle. Samples that arrive before it is
				// consumed are dropped.
				if (ctx.accelerometerEnabled) {
					ctx.accelerometerEnabled = false;

					// The device y axis feeds the event's x and the device x axis feeds its y,
					// both negated.
					ctx.sharedAccelEvent.x = -y;
					ctx.sharedAccelEvent.y = -x;
					ctx.sharedAccelEvent.z = z;
					ctx.sharedAccelEvent.consumed = false;
				}
			}
		};

		Accelerometer.startListening(accelHandler);
	}
}
