package com.elraro.localmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elraro.local.base.MediaItem;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.uiview.metroview.BaseItemView;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Clicking a file tile plays it, installs it or starts a local update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File disk;
	private MainActivity activity;

	/** Launches with one disk "USB" holding the given (empty) files. */
	private void launch(String... names) throws Exception {
		disk = tmp.newFolder("usb");
		for (String n : names) {
			File f = new File(disk, n);
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		System.setProperty("SKY_CFG_DISKINFO_SETTING", disk + "|USB");
		// a TV has no touch screen, so its windows are never in touch mode
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		Start.host();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.settle(3000);
	}

	/** LocalFileBrowser's MediaFileFilter reads these once, at the class's first folder load. */
	@Before
	public void setUp() {
		ShadowSystemProperties.override("ro.build.skymodel", "E6000");
		ShadowSystemProperties.override("ro.build.skytype", "8H87");
	}

	@After
	public void tearDown() {
		System.clearProperty("SKY_CFG_DISKINFO_SETTING");
		if (Start.localService != null)
			Start.localService.destroy();
	}

	private void click(String title) throws Exception {
		BaseItemView t = Start.tile(activity.getWindow().getDecorView(), title);
		assertNotNull("no tile " + title, t);
		t.performClick();
		Start.settle(1500);
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void playsVideoMusicAndImage() throws Exception {
		launch("a.mp4", "b.flac", "c.jpg", "d.mp4");
		click("USB");
		String[][] cases = {{"a.mp4", "video/*"}, {"b.flac", "audio/*"}, {"c.jpg", "image/*"}};
		for (String[] c : cases) {
			click(c[0]);
			Intent i = started();
			assertNotNull(c[0], i);
			String path = new File(disk, c[0]).getAbsolutePath();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(Uri.parse(path), i.getData());
			assertEquals(c[1], i.getType());
			assertArrayEquals(new String[] {path}, i.getStringArrayExtra("playlist"));
		}
		Start.saveScreen(activity.getWindow().getDecorView(), "target/play.png");
		// a tap on a touch screen plays once
		BaseItemView d = Start.tile(activity.getWindow().getDecorView(), "d.mp4");
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			d.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		Start.settle(1500);
		assertEquals(Uri.parse(new File(disk, "d.mp4").getAbsolutePath()), started().getData());
		assertNull(started());
	}

	@Test
	public void missingFileToastsInsteadOfPlaying() throws Exception {
		launch("gone.mp4");
		click("USB");
		assertTrue(new File(disk, "gone.mp4").delete());
		click("gone.mp4");
		assertNull(started());
		assertEquals(activity.getString(R.string.file_not_exist), toast());
	}

	@Test
	public void apkGoesToInstaller() throws Exception {
		launch("app.apk");
		click("USB");
		click("app.apk");
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(new File(disk, "app.apk")), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	@Test
	public void updateZipAtDiskRootAsksThenSendsInstall() throws Exception {
		String zip = "ota_E6000_8H87.zip";
		launch(zip, "sub/" + zip, "other.zip");
		click("USB");
		// only zips whose names hold the model and type are listed
		assertNull(Start.tile(activity.getWindow().getDecorView(), "other.zip"));
		click(zip);
		assertEquals(View.VISIBLE, MainActivity.updateDialog.getVisibility());
		Start.saveScreen(activity.getWindow().getDecorView(), "target/update.png");
		// BACK closes the dialog only: no command, same folder, focus back on the zip
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Start.settle(500);
		assertEquals(View.INVISIBLE, MainActivity.updateDialog.getVisibility());
		assertTrue(Start.tile(activity.getWindow().getDecorView(), zip).hasFocus());
		assertNotNull(Start.tile(activity.getWindow().getDecorView(), "sub"));

		click(zip);
		Start.text(MainActivity.updateDialog, activity.getString(R.string.update_ensure)).performClick();
		Start.settle(500);
		assertEquals(View.INVISIBLE, MainActivity.updateDialog.getVisibility());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent cmd = sent.get(sent.size() - 1);
		assertEquals("CMD_ENTER_INSTALL_PROCESS", cmd.getAction());
		assertEquals(1, sent.stream().filter(i -> cmd.getAction().equals(i.getAction())).count());
		assertEquals("com.elraro.system/com.elraro.system.SystemService", cmd.getStringExtra("target"));
		assertEquals(new File(disk, zip).getAbsolutePath(),
				SkyObjectByteSerialzie.toObject(cmd.getByteArrayExtra("body"), String.class));

		click("sub");
		click(zip);
		assertEquals(activity.getString(R.string.noupdate_zip_tips2), toast());
		assertEquals(View.INVISIBLE, MainActivity.updateDialog.getVisibility());

		// a zip named for another machine, handed on as the tile click does
		MediaItem other = new MediaItem();
		other.setUrl(new File(disk, "other.zip").getAbsolutePath());
		other.setName("other.zip");
		other.setFrom(LocalFileBrowser.getInstance().getDataFromType());
		other.setMediaType(MediaItem.MediaType.ZIP);
		FileBrowserManager.getInstance().load(other, null, 10);
		assertEquals(activity.getString(R.string.noupdate_zip_tips), toast());
		assertEquals(View.INVISIBLE, MainActivity.updateDialog.getVisibility());
	}
}
