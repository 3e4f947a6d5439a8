package com.lorvonia.mobile.icommando;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvonia.mobile.icommando.controller.GameRenderListener;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.menu.MissionBriefingActivity;
import com.lorvonia.mobile.icommando.model.Actor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import renderer.StandInRenderer;

/**
 * Starts the app in its host, Robolectric: boots ICommandoApplication from the manifest, starts the
 * launcher activity, runs the main looper and prints what the screen shows, then what changes. Commands, one a line
 * on standard input: show, tap ID (a disabled view takes none), type ID TEXT, touch X Y, wait MS, back,
 * dialog BUTTON (-1 yes, -2 no), start .CLASS (an activity of the app, by its intent, as a shell would), quit.
 * Activities that a screen starts or finishes are started and finished as a device would; Toasts are printed once.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	private List<String> shown = Arrays.asList("");

	private StandInRenderer renderer;

	private int toastsShown;

	private final Map<Activity, Intent> startedForResult = new HashMap<>();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ICommandoApplication app = TestHost.boot();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		start(launch);
		settle(2000);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] cmd = line.trim().split("\\s+");
			Activity top = top();
			try {
				switch (cmd[0]) {
					case "show": break;
					case "tap":
						// a disabled view takes no touch on a device
						View view = top.findViewById(idOf(top, cmd[1]));
						if (!view.isEnabled()) {
							System.out.println("  " + cmd[1] + " is disabled");
							continue;
						}
						view.performClick();
						// the game's GL host: the briefing's Continue starts the game on the stand-in renderer
						if (top instanceof MissionBriefingActivity && cmd[1].equals("continue_btn")) {
							renderer = StandInRenderer.start(Engine.getEngine());
						}
						break;
					case "type": ((TextView) top.findViewById(idOf(top, cmd[1])))
							.setText(line.trim().substring(line.trim().indexOf(cmd[1]) + cmd[1].length()).trim()); break;
					case "start": start(new Intent().setClassName(top, top.getPackageName() + cmd[1])); break;
					case "touch": touch(top, Float.parseFloat(cmd[1]), Float.parseFloat(cmd[2])); break;
					case "back": top.onBackPressed(); break;
					case "dialog": ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
							.getButton(Integer.parseInt(cmd[1])).performClick(); break;
					case "wait": settle(Long.parseLong(cmd[1])); break;
					default: System.out.println("? " + line); continue;
				}
			} catch (RuntimeException | ClassNotFoundException e) {
				System.out.println("? " + line + ": " + e);
				continue;
			}
			settle(300);
			show(cmd[0].equals("show"));
			if (cmd[0].equals("show") && top() instanceof MissionBriefingActivity && Engine.getEngine() != null
					&& Engine.getEngine().renderListener instanceof GameRenderListener) {
				System.out.println("  on screen:" + enemies());
			}
		}
	}

	/** Where the enemies that are still standing are, for the player to touch them. */
	private static String enemies() {
		StringBuilder found = new StringBuilder();
		for (Actor actor : TestHost.scene().getActors()) {
			if (actor != null && actor.sprite != null && actor.sprite.active && !actor.actorState.isShotDown) {
				found.append(actor.boss ? " boss" : " enemy").append(" at ")
						.append((int) (actor.sprite.getX() + actor.getWidth() / 2)).append(" ")
						.append((int) (actor.sprite.getY() + actor.getHeight() / 2)).append(";");
			}
		}
		return found.toString();
	}

	private static int idOf(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static void touch(Activity a, float x, float y) {
		View root = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void start(Intent intent) throws ClassNotFoundException, InterruptedException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (ActivityController<? extends Activity> c : stack) {
				if (cls.isInstance(c.get())) {
					while (stack.peek() != c) {
						destroy(stack.peek());
					}
					destroy(c);
					break;
				}
			}
		}
		if (!stack.isEmpty() && top().isFinishing()) {
			destroy(stack.peek());
		} else if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		stack.push(Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible()
				.windowFocusChanged(true).resume());
	}

	/** Takes the screen off the stack and ends it; the game under a briefing ends with it. */
	private void destroy(ActivityController<? extends Activity> c) throws InterruptedException {
		if (c == stack.peek()) {
			c.pause().stop();
		}
		stack.remove(c);
		c.destroy();
		if (renderer != null && c.get() instanceof MissionBriefingActivity) {
			// the game thread ends on the next frame and releases the engine
			for (int i = 0; i < 50 && Engine.getEngine().updateContext != null; i++) {
				Thread.sleep(20);
			}
			renderer.stop();
			renderer = null;
		}
	}

	/** Runs the main looper for the given time, following the screens that start or finish. */
	private void settle(long millis) throws Exception {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		for (long t = 0; t < millis; t += 50) {
			// the game's threads run on the real clock
			Thread.sleep(50);
			while (!looper.isIdle()) {
				looper.runOneTask();
				follow();
				show(false);
			}
			looper.idleFor(50, TimeUnit.MILLISECONDS);
			follow();
			show(false);
		}
	}

	private void follow() throws Exception {
		ShadowActivity.IntentForResult next = Shadows.shadowOf(top()).getNextStartedActivityForResult();
		if (next != null) {
			start(next.intent);
			if (next.requestCode >= 0) {
				startedForResult.put(top(), next.intent);
			}
		}
		if (top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.peek();
			ShadowActivity finished = Shadows.shadowOf(done.get());
			destroy(done);
			if (stack.isEmpty()) {
				System.out.println("The app has closed.");
				System.exit(0);
			}
			Intent started = startedForResult.remove(done.get());
			if (started != null) {
				Shadows.shadowOf(top()).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
			}
			stack.peek().restart().resume().windowFocusChanged(true);
		}
	}

	/** Prints the screen when it is another one, else the lines that changed since the last print. */
	private void show(boolean whole) {
		Activity a = top();
		List<String> lines = new ArrayList<>();
		lines.add("== " + a.getClass().getSimpleName());
		print(a, a.getWindow().getDecorView(), lines);
		UpdateContext game = Engine.getEngine() == null ? null : Engine.getEngine().updateContext;
		if (a instanceof MissionBriefingActivity && game != null && game.level != null) {
			lines.add("  game: " + game.elapsedTime + " s, life " + (int) game.userLifePercentage + " %, progress "
					+ (int) game.levelProgressPercentage + " %, privates killed " + game.totalPrivatesKilled
					+ (game.bossIsVisible ? ", the boss is here" : ""));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == a) {
			lines.add("  dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
		// a Toast is printed once, when the app shows it
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		// a screen that another replaced, or that lost a view, is printed whole
		whole |= !keys(lines).containsAll(keys(shown));
		for (String line : lines) {
			if (whole || !shown.contains(line)) {
				System.out.println(line);
			}
		}
		shown = lines;
	}

	private static List<String> keys(List<String> lines) {
		List<String> keys = new ArrayList<>();
		for (String line : lines) {
			keys.add(line.trim().split(" ")[0]);
		}
		return keys;
	}

	private static void print(Activity a, View v, List<String> lines) {
		if (!v.isShown()) {
			return;
		}
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			StringBuilder line = new StringBuilder("  ").append(a.getResources().getResourceEntryName(v.getId()))
					.append(" (").append(v.getClass().getSimpleName()).append(")");
			if (!v.isEnabled()) {
				line.append(" disabled");
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				line.append(" \"").append(((TextView) v).getText()).append("\"");
			}
			if (v instanceof ProgressBar) {
				line.append(" ").append(((ProgressBar) v).getProgress()).append("%");
			}
			line.append(drawable(a, v.getBackground()));
			lines.add(line.toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(a, ((ViewGroup) v).getChildAt(i), lines);
			}
		}
	}

	private static String drawable(Activity a, Drawable d) {
		if (d == null) {
			return "";
		}
		int res = Shadows.shadowOf(d.getCurrent()).getCreatedFromResId();
		if (res <= 0) {
			res = Shadows.shadowOf(d).getCreatedFromResId();
		}
		return res > 0 ? " [" + a.getResources().getResourceEntryName(res) + "]" : "";
	}
}
