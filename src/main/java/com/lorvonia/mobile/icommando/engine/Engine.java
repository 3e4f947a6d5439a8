package com.lorvonia.mobile.icommando.engine;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lorvonia.mobile.icommando.audio.GameAudioService;
import com.lorvonia.mobile.icommando.engine.gl.RenderListener;
import com.lorvonia.mobile.icommando.engine.handler.InputHandler;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.engine.texture.TextureAtlas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The 2D game engine. Its GLSurfaceView is the game activity's content and the engine is the
 * view's renderer: on the render thread it calls the EngineListeners once GL exists, then on every
 * frame draws the sprites of the update context and hands the context to the game thread. Touches
 * on the view go to the input handler with the hotspot they fall in.
 */
public class Engine implements GLSurfaceView.Renderer, View.OnTouchListener {

	/**
	 * Told on the render thread once GL is ready.
	 */
	public interface EngineListener {
		void onGLInitialised(EngineContext context);
	}

	/**
	 * What the engine hands its listeners: the GL of the render thread.
	 */
	public static class EngineContext {
		private final GL10 gl;

		EngineContext(GL10 gl) {
			this.gl = gl;
		}

		public GL10 getGL() {
			return gl;
		}
	}

	private static Engine engine;

	public GameAudioService audioService;
	public volatile UpdateContext updateContext;
	public volatile RenderListener renderListener;

	final Activity activity;
	private final GLSurfaceView view;
	private final int width;
	private final int height;
	private float red;
	private float green;
	private float blue;

	private final List<EngineListener> engineListeners = new CopyOnWriteArrayList<EngineListener>();
	private final CopyOnWriteArrayList<Hotspot> hotspots = new CopyOnWriteArrayList<Hotspot>();
	private final Map<Class<?>, List<EventListener>> eventListeners = new ConcurrentHashMap<Class<?>, List<EventListener>>();
	private volatile InputHandler inputHandler;

	private Sprite[] drawOrder = new Sprite[0];
	private final FloatBuffer vertices = newFloatBuffer(8);
	private final FloatBuffer textureCoordinates = newFloatBuffer(8);

	private static final Comparator<Sprite> BY_LAYER = new Comparator<Sprite>() {
		public int compare(Sprite a, Sprite b) {
			return Integer.compare(a.layer, b.layer);
		}
	};

	private Engine(Activity activity) {
		this.activity = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// the game is played in landscape: the longer side is the width
		width = Math.max(metrics.widthPixels, metrics.heightPixels);
		height = Math.min(metrics.widthPixels, metrics.heightPixels);
		view = new GLSurfaceView(activity);
		view.setOnTouchListener(this);
	}

	/**
	 * Makes the engine for the activity; it replaces any engine made before.
	 */
	public static Engine createEngine(Activity activity) {
		engine = new Engine(activity);
		return engine;
	}

	public static Engine getEngine() {
		return engine;
	}

	/**
	 * Makes the engine the renderer of its view and the view the activity's content.
	 */
	public void init() {
		view.setRenderer(this);
		activity.setContentView(view);
	}

	/**
	 * Stops the accelerometer and lets go of the context, listeners, hotspots and handlers.
	 */
	public void release() {
		Accelerometer.stopListening();
		inputHandler = null;
		renderListener = null;
		updateContext = null;
		hotspots.clear();
		engineListeners.clear();
		eventListeners.clear();
	}

	public void setBackgroundColor(float r, float g, float b) {
		red = r;
		green = g;
		blue = b;
	}

	public void addEngineListener(EngineListener listener) {
		engineListeners.add(listener);
	}

	/** Screen width in landscape, in pixels. */
	public int getWidth() {
		return width;
	}

	/** Screen height in landscape, in pixels. */
	public int getHeight() {
		return height;
	}

	public void addHotspot(Hotspot hotspot) {
		hotspots.addIfAbsent(hotspot);
	}

	public void removeHotspot(Hotspot hotspot) {
		hotspots.remove(hotspot);
	}

	public void setInputHandler(InputHandler handler) {
		inputHandler = handler;
	}

	/**
	 * Registers a listener for the events of exactly the given class.
	 */
	public <T> void addEventListener(Class<T> eventClass, EventListener<T> listener) {
		List<EventListener> listeners = eventListeners.get(eventClass);
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<EventListener>();
			eventListeners.put(eventClass, listeners);
		}
		listeners.add(listener);
	}

	/**
	 * Hands the event to every listener registered for its class, on the calling thread.
	 */
	@SuppressWarnings("unchecked")
	public void dispatch(Object event) {
		List<EventListener> listeners = eventListeners.get(event.getClass());
		if (listeners != null) {
			for (EventListener listener : listeners) {
				listener.notify(event);
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		InputHandler handler = inputHandler;
		if (handler != null) {
			for (Hotspot hotspot : hotspots) {
				if (holds(hotspot, event.getX(), event.getY())) {
					handler.onHotspotTouched(hotspot, event);
					return true;
				}
			}
		}
		return false;
	}

	private static boolean holds(Hotspot hotspot, float x, float y) {
		float left = hotspot.x;
		float top = hotspot.y;
		float right = left + hotspot.width;
		float bottom = top + hotspot.height;
		if (hotspot.sprite != null) {
			Sprite s = hotspot.sprite;
			left = s.getX();
			top = s.getY();
			right = left + s.getWidth() * s.getScaleX();
			bottom = top + s.getHeight() * s.getScaleY();
		}
		return x >= left && x < right && y >= top && y < bottom;
	}

	/**
	 * Sets up 2D drawing of blended textured quads, then tells the listeners that GL is ready.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(red, green, blue, 1f);

		EngineContext context = new EngineContext(gl);
		for (EngineListener listener : engineListeners) {
			listener.onGLInitialised(context);
		}
	}

	/**
	 * Maps the game's screen coordinates, origin top left, onto the surface.
	 */
	public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
		gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Draws the sprites, and when the game thread has given the context back (state 1), tells the
	 * render listener and hands the context over again (state 2).
	 */
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		final UpdateContext ctx = updateContext;
		if (ctx == null) {
			return;
		}
		synchronized (ctx) {
			drawSprites(gl, ctx.sprites);
			if (ctx.state != 2) {
				RenderListener listener = renderListener;
				if (listener != null) {
					listener.onFinished();
				}
				ctx.state = 2;
				ctx.notifyAll();
			}
		}
	}

	private void drawSprites(GL10 gl, Sprite[] sprites) {
		if (drawOrder.length != sprites.length) {
			drawOrder = new Sprite[sprites.length];
		}
		System.arraycopy(sprites, 0, drawOrder, 0, sprites.length);
		// stable: sprites of one layer keep their pool order
		Arrays.sort(drawOrder, BY_LAYER);
		for (Sprite sprite : drawOrder) {
			if (sprite.active && sprite.visible && sprite.getTexture() != null) {
				drawSprite(gl, sprite);
			}
		}
	}

	/**
	 * One quad of the sprite's scaled size at its position plus offset, turned about its centre,
	 * showing the texture's rectangle of its atlas.
	 */
	private void drawSprite(GL10 gl, Sprite sprite) {
		Texture texture = sprite.getTexture();
		TextureAtlas atlas = texture.textureAtlas;
		float u0 = (float) texture.atlasX / atlas.width;
		float v0 = (float) texture.atlasY / atlas.height;
		float u1 = (float) (texture.atlasX + texture.width) / atlas.width;
		float v1 = (float) (texture.atlasY + texture.height) / atlas.height;
		float halfWidth = sprite.getWidth() * sprite.getScaleX() / 2;
		float halfHeight = sprite.getHeight() * sprite.getScaleY() / 2;

		vertices.put(0, -halfWidth).put(1, -halfHeight).put(2, halfWidth).put(3, -halfHeight);
		vertices.put(4, -halfWidth).put(5, halfHeight).put(6, halfWidth).put(7, halfHeight);
		textureCoordinates.put(0, u0).put(1, v0).put(2, u1).put(3, v0);
		textureCoordinates.put(4, u0).put(5, v1).put(6, u1).put(7, v1);

		texture.bindTexture(gl);
		gl.glPushMatrix();
		gl.glTranslatef(sprite.getX() + sprite.offsetX + halfWidth, sprite.getY() + sprite.offsetY + halfHeight, 0);
		gl.glRotatef(sprite.rotation, 0, 0, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoordinates);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	private static FloatBuffer newFloatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
