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
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.localmedia.uiview.metroview.BaseItemView;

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
import java.util.ArrayList;
import java.util.List;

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

	static <T extends Service> ServiceController<T> bind(Class<T> c) {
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

	/** The first shown tile under v whose title is title, or null. */
	public static BaseItemView tile(View v, String title) {
		if (v instanceof BaseItemView && v.isShown()
				&& title.equals(((BaseItemView) v).title.getText().toString()))
			return (BaseItemView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				BaseItemView t = tile(((ViewGroup) v).getChildAt(i), title);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The first shown TextView under v whose text is s, or null. */
	public static TextView text(View v, String s) {
		if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The texts of the shown TextViews under v, in tree order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		texts(v, out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown())
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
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
