package com.lanleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The host's part of a run under Robolectric: starts the activities the app asks the system for,
 * runs the main looper, reads what is on screen and takes screenshots.
 */
public final class Host {
	private static StandInServer server;

	private Host() {
	}

	/**
	 * The stand-in of the app's servers and the social networks (stubs/java/standin), started once
	 * per JVM on 18080 (any free port when that is taken). Each call points the app's host
	 * preferences at it again (Robolectric gives every test fresh preferences): update server,
	 * resolver, global network list and provisioning of its default deployment "il"; the
	 * deployment itself is left for the app to choose (geolocation and the list come from the
	 * server too).
	 */
	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				try {
					server = StandInServer.start(StandInServer.DEFAULT_PORT);
				} catch (BindException e) {
					server = StandInServer.start(0);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		String base = "http://127.0.0.1:" + server.port();
		String deployment = base + "/il";
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("UPDATESERVER", deployment)
				.putString("UPDATEPORT", "")
				.putString("UPDATELOCATION", "updates")
				.putString("RESOLVESERVER", deployment)
				.putString("RESOLVEPORT", "")
				.putString("RESOLVELOCATION", "android")
				.putString("GLOBAL_NETWORK", base + "/gcn")
				.putString("DEFAULT_GLOBAL_NETWORK", base + "/gcn")
				.putString("PROVISIONING_SERVER", deployment)
				.putString("DEFAULT_PROVISIONING_SERVER", deployment)
				.commit();
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, letting background threads work. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	public static void settle(long millis) {
		waitFor(() -> false, millis);
	}

	/** Starts the activity and then each activity of this app that it starts in turn, as the system would. */
	public static Activity launch(Intent intent) {
		Activity top = null;
		for (int hop = 0; intent != null && hop < 8; hop++) {
			ComponentName component = intent.getComponent();
			if (component == null || !component.getPackageName().equals(app().getPackageName())) {
				break;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
				settle(300);
				Activity started = controller.get();
				if (!started.isFinishing() || top == null) {
					top = started;
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			intent = shadowOf(app()).getNextStartedActivity();
			if (intent == null && top != null) {
				intent = shadowOf(top).getNextStartedActivity();
			}
		}
		return top;
	}

	public static Activity launch(String className) {
		return launch(new Intent(Intent.ACTION_MAIN).setClassName(app(), className));
	}

	/** The texts of the visible text views, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
