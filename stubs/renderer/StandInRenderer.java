/*
 * Stand-in for the OpenGL host, which can't be had under Robolectric: on a device GLSurfaceView's
 * render thread calls the engine (a GLSurfaceView.Renderer) with a real GL10, while under
 * Robolectric GLSurfaceView.setRenderer never calls it. This plays that render thread: on its own
 * thread it calls onSurfaceCreated, onSurfaceChanged with the engine's screen size, then
 * onDrawFrame about 60 times a second until stopped, with a stand-in GL10 that draws nothing and
 * only hands out texture names (glGenTextures). It is no part of the game and the game never
 * starts it: runs and tests start it once the mission briefing's Continue is pressed, with
 *   StandInRenderer renderer = StandInRenderer.start(Engine.getEngine());
 * and end it with renderer.stop().
 */
package renderer;

import android.opengl.GLSurfaceView;

import com.lorvonia.mobile.icommando.engine.Engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StandInRenderer implements Runnable {

	private static final long FRAME_MILLIS = 16;

	private final GLSurfaceView.Renderer renderer;
	private final int width;
	private final int height;
	private final Thread thread = new Thread(this, "StandInRenderer");
	private volatile boolean running = true;
	private int lastTextureName;

	private StandInRenderer(GLSurfaceView.Renderer renderer, int width, int height) {
		this.renderer = renderer;
		this.width = width;
		this.height = height;
	}

	/**
	 * Starts rendering the engine's frames on a new thread.
	 */
	public static StandInRenderer start(Engine engine) {
		StandInRenderer standIn = new StandInRenderer(engine, engine.getWidth(), engine.getHeight());
		standIn.thread.setDaemon(true);
		standIn.thread.start();
		return standIn;
	}

	/**
	 * Ends the render loop after the frame in progress and waits for the thread to end.
	 */
	public void stop() throws InterruptedException {
		running = false;
		thread.join();
	}

	public void run() {
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new StandInGL());
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		while (running) {
			renderer.onDrawFrame(gl);
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * The GL10 of the stand-in: every call does nothing, except glGenTextures, which hands out
	 * new texture names 1, 2, 3, ...
	 */
	private class StandInGL implements InvocationHandler {
		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("glGenTextures")) {
				int count = (Integer) args[0];
				for (int i = 0; i < count; i++) {
					if (args[1] instanceof int[]) {
						((int[]) args[1])[(Integer) args[2] + i] = ++lastTextureName;
					} else {
						IntBuffer names = (IntBuffer) args[1];
						names.put(names.position() + i, ++lastTextureName);
					}
				}
			} else if (name.equals("equals")) {
				return proxy == args[0];
			} else if (name.equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (name.equals("toString")) {
				return "StandInGL10";
			}
			Class<?> type = method.getReturnType();
			if (type == int.class) {
				return 0;
			} else if (type == boolean.class) {
				return false;
			} else if (type == float.class) {
				return 0f;
			}
			return null;
		}
	}
}
