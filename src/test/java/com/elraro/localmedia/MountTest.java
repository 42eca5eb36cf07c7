package com.elraro.localmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.android.browser.BrowserUpnpService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** The mount dialog through the receiver and SkyLocalService, and MountDialogViewOld. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MountTest {
	private static final String DISKS = "SKY_CFG_DISKINFO_SETTING";
	private static final String MOUNTED = "TC_SYSTEM_BROADCAST_MEDIA_MOUNTED";
	private static final String REMOVED = "TC_SYSTEM_BROADCAST_MEDIA_REMOVED";
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		System.clearProperty(DISKS);
		if (Start.localService != null)
			Start.localService.destroy();
		Start.localService = null;
	}

	/** Sends a system broadcast and hands the service start it leads to (if any) to SkyLocalService. */
	private Intent broadcast(String action, String path) {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(action).putExtra("path", path));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		if (start != null) {
			Start.localService.withIntent(start).startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return start;
	}

	/** The showing mount dialog. SkyLocalService shows none while /proc/uptime is under 120 s. */
	private static Dialog dialog() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no mount dialog; /proc/uptime: " + new String(Files.readAllBytes(Paths.get("/proc/uptime"))),
				d != null && d.isShowing());
		return d;
	}

	private String mounted(String name) {
		return String.format(app.getString(R.string.media_mounted), "\" " + name + " \"");
	}

	@Test
	public void mountDialogOpensLocalMediaAndReloadsRoot() throws Exception {
		System.setProperty(DISKS, "/mnt/usb/sdb1|Old");
		Start.host();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Start.settle(3000);
		main.pause().stop();
		System.setProperty(DISKS, "/mnt/usb/sdb1|Old;/mnt/usb/sda1|MyDisk");

		Intent start = broadcast(MOUNTED, "file:///mnt/usb/sda1");
		assertEquals(SkyLocalService.class.getName(), start.getComponent().getClassName());
		assertEquals("add", start.getStringExtra("action"));
		Dialog dialog = dialog();
		View decor = dialog.getWindow().getDecorView();
		Start.saveScreen(decor, "target/mount_dialog.png");
		assertTrue(Start.texts(decor).toString(), Start.texts(decor).contains(mounted("MyDisk")));
		assertFalse(Start.texts(main.get().getWindow().getDecorView()).contains("MyDisk"));

		View open = null;
		for (View v : decor.getTouchables())
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(app.getString(R.string.open)))
				open = v;
		open.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("0", launch.getStringExtra("flag"));

		main.newIntent(launch);
		Start.settle(3000);
		List<String> root = Start.texts(main.get().getWindow().getDecorView());
		Start.saveScreen(main.get().getWindow().getDecorView(), "target/mount_reload.png");
		assertTrue(root.toString(), root.contains("MyDisk") && root.contains("Old"));
	}

	@Test
	public void removalToastsAndHidesOnlyItsDisksDialog() throws Exception {
		System.setProperty(DISKS, "/mnt/usb/sda1|MyDisk");
		Start.host();
		broadcast(MOUNTED, "file:///mnt/usb/sda1");
		Dialog dialog = dialog();
		assertEquals("rmv", broadcast(REMOVED, "file:///mnt/usb/sdb1").getStringExtra("action"));
		assertEquals(app.getString(R.string.media_unmounted), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(dialog.isShowing());
		broadcast(REMOVED, "file:///mnt/usb/sda1");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void receiverForwardsNothingWhileMainActivityShows() throws Exception {
		Start.host();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			assertNull(broadcast(MOUNTED, "file:///mnt/usb/sda1"));
			assertNull(broadcast(REMOVED, "file:///mnt/usb/sda1"));
		} finally {
			main.pause();
		}
	}

	/** A mount that comes before the platform's connector is ready waits for it, leaving the looper free. */
	@Test
	public void mountBeforeConnectorInitShowsItsDialogOnceReady() throws Exception {
		System.setProperty(DISKS, "/mnt/usb/sda1|MyDisk");
		Start.bind(BrowserUpnpService.class);
		Start.localService = Robolectric.buildService(SkyLocalService.class);
		Start.localService.withIntent(new Intent().putExtra("path", "file:///mnt/usb/sda1").putExtra("action", "add"))
				.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Start.localService.create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View decor = dialog().getWindow().getDecorView();
		assertTrue(Start.texts(decor).toString(), Start.texts(decor).contains(mounted("MyDisk")));
	}

	/** An unlabeled disk is named in the dialog as on its root tile: the second one is 磁盘2. */
	@Test
	public void unlabeledDiskKeepsItsNumber() throws Exception {
		System.setProperty(DISKS, "/mnt/usb/sda1|;/mnt/usb/sdb1|");
		Start.host();
		broadcast(MOUNTED, "file:///mnt/usb/sdb1");
		View decor = dialog().getWindow().getDecorView();
		assertTrue(Start.texts(decor).toString(), Start.texts(decor).contains(mounted("磁盘2")));
	}

	@Test
	public void oldDialogOpensLocalMediaOrAppScan() throws Exception {
		MountDialogViewOld v = new MountDialogViewOld(app);
		int[] dismissed = {0};
		v.setOnDismissedListener(() -> dismissed[0]++);
		v.updateDeviceName(app, "MyDisk");
		assertEquals(mounted("MyDisk"), ((TextView) v.findViewById(R.id.dialog_title)).getText().toString());
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 400);
		Start.saveScreen(v, "target/mount_dialog_old.png");

		v.findViewById(R.id.btn_1).performClick();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertNull(launch.getStringExtra("flag"));
		v.findViewById(R.id.btn_2).performClick();
		assertEquals("coocaa.intent.action.SCAN_APK", shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(2, dismissed[0]);
	}
}
