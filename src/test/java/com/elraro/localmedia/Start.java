package com.elraro.localmedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.teleal.cling.android.browser.BrowserUpnpService;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does under Robolectric what the TV's Android does for the app and nothing more. It
 * creates the services that MainActivity and OldDlnaBrowser bind, hands their binders to those
 * bind calls, launches MainActivity, lets the looper settle and writes the screen to
 * target/screen.png. Disks and DLNA folders come from system properties on the command line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static ServiceController<SkyLocalService> localService;

	public static void host() {
		bind(BrowserUpnpService.class);
		localService = bind(SkyLocalService.class);
	}

	private static <T extends Service> ServiceController<T> bind(Class<T> c) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, c);
		ServiceController<T> controller = Robolectric.buildService(c, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, c), controller.get().onBind(intent));
		return controller;
	}

	/** Lets the loader threads and the main looper run for about ms milliseconds. */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public static void saveScreen(View v, String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		host();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(3000);
		saveScreen(activity.getWindow().getDecorView(), "target/screen.png");
		localService.destroy();
	}
}
