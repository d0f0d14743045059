package com.lanleto;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the service stand-in and the app as its host would: the launcher and the screens it hands on to (then, with
 * -Dactivity=class, that screen as the running app would start it), then prints the texts on screen and writes target/screens/NAME.png. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppRunner {

	@Test
	public void run() throws Exception {
		Host.server();
		Activity top = Host.launch("com.lanleto.ui.screens.SplashActivity");
		String name = System.getProperty("activity");
		if (name != null) {
			top = Host.launch(name);
		}
		Host.settle(Long.getLong("settle", 1500L));
		System.out.println("SCREEN: " + top.getClass().getName());
		for (String text : Host.texts(top)) {
			System.out.println("TEXT: " + text);
		}
		System.out.println("PNG: " + Host.screenshot(top, top.getClass().getSimpleName()).getAbsolutePath());
	}
}
