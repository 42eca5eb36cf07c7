package com.elraro.localmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.dlna.DeviceList;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.localmedia.uiview.metroview.BaseItemView;
import com.elraro.localmedia.uiview.pagetype.SmbLoginLayout;
import com.elraro.samba.SambaScan;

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
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.model.meta.Device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * DLNA servers and Samba hosts in the DLNA root, browsing them and playing what is picked. Needs
 * the test smbd on 127.0.0.1:445 (src/test/smb/start-smbd.sh).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkBrowseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity activity;
	private String host;
	private File films;

	@Before
	public void launch() throws Exception {
		films = tmp.newFolder("films");
		new File(films, "sub").mkdir();
		Files.write(new File(films, "sub/c.mp4").toPath(), new byte[1]);
		Files.write(new File(films, "b.mp4").toPath(), new byte[1]);
		Files.write(new File(films, "d.mp4").toPath(), new byte[1]);
		Files.write(new File(films, "a.jpg").toPath(), new byte[1]);
		System.setProperty("DLNA_SERVERS", "Films=" + films);
		host = InetAddress.getByName("127.0.0.1").getHostName();
		// Another helper's run may hold 8889 for a while; the app's own web server needs it.
		for (int i = 0; i < 120 && !portFree(); i++)
			Thread.sleep(500);
		Start.host();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.settle(3000);
		assertTrue("samba scan ends", until(() -> !SambaScan.getInstance().isUpdating(), 20000));
	}

	@After
	public void stop() {
		Start.localService.destroy();
		System.clearProperty("DLNA_SERVERS");
		System.clearProperty("SAMBA_SWITCH");
	}

	private static boolean portFree() {
		try (ServerSocket s = new ServerSocket()) {
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress("127.0.0.1", 8889));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private boolean until(BooleanSupplier ok, long ms) throws InterruptedException {
		for (long t = 0; t < ms && !ok.getAsBoolean(); t += 100) {
			Start.settle(100);
		}
		return ok.getAsBoolean();
	}

	private List<View> views(View v, Class<?> c, List<View> out) {
		if (c.isInstance(v) && v.isShown())
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	private List<String> tiles() {
		List<String> names = new ArrayList<String>();
		for (View v : views(activity.getWindow().getDecorView(), BaseItemView.class, new ArrayList<View>()))
			names.add(((BaseItemView) v).title.getText().toString());
		return names;
	}

	private void click(String name) {
		for (View v : views(activity.getWindow().getDecorView(), BaseItemView.class, new ArrayList<View>()))
			if (((BaseItemView) v).title.getText().toString().equals(name))
				v.performClick();
	}

	private boolean shows(List<String> names) throws InterruptedException {
		return until(() -> tiles().equals(names), 15000);
	}

	/** Right on the local title switches to the DLNA title, as the remote does. */
	private void openDlna() throws InterruptedException {
		Start.text(activity.getWindow().getDecorView(), activity.getString(R.string.local))
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Start.settle(600);
	}

	private void refresh() {
		((View) Start.text(activity.getWindow().getDecorView(), activity.getString(R.string.share_refresh)).getParent())
				.performClick();
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private SmbLoginLayout login() {
		List<View> l = views(activity.getWindow().getDecorView(), SmbLoginLayout.class, new ArrayList<View>());
		return l.isEmpty() ? null : (SmbLoginLayout) l.get(0);
	}

	private void submit(String name, String pass) {
		List<View> edits = views(login(), EditText.class, new ArrayList<View>());
		((EditText) edits.get(0)).setText(name);
		((EditText) edits.get(1)).setText(pass);
		for (View v : views(login(), TextView.class, new ArrayList<View>()))
			if ("btn".equals(v.getTag()))
				v.performClick();
	}

	@Test
	public void dlnaRootListsServersAndSambaHostsAndPlaysAnItem() throws Exception {
		openDlna();
		assertTrue(tiles().toString(), shows(List.of("Films", host)));
		Start.saveScreen(activity.getWindow().getDecorView(), "target/dlna.png");
		click("Films");
		assertTrue(tiles().toString(), shows(List.of("sub", "a.jpg", "b.mp4", "d.mp4")));
		click("d.mp4");
		Start.settle(300);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new File(films, "d.mp4").getPath(), play.getDataString());
		assertEquals("video/*", play.getType());
		assertArrayEquals(new String[] {new File(films, "b.mp4").getPath(), play.getDataString()},
				play.getStringArrayExtra("playlist"));
		click("sub");
		assertTrue(tiles().toString(), shows(List.of("c.mp4")));

		assertTrue(OldDlnaBrowser.getInstance().checkNetIsConnected());
		// a server list handed in as an array still takes and drops servers
		DeviceList servers = DeviceList.getInstance();
		Device server = servers.getDevices()[0];
		servers.setDevices(servers.getDevices());
		servers.addDevice(server);
		servers.rmvDevice(server);
		assertEquals(0, servers.getSize());
	}

	@Test
	public void refreshWithSambaSwitchOffDropsTheHosts() throws Exception {
		openDlna();
		assertTrue(shows(List.of("Films", host)));
		System.setProperty("SAMBA_SWITCH", "off");
		refresh();
		assertTrue(tiles().toString(), shows(List.of("Films")));
	}

	@Test
	public void sambaLoginAsksOnceAndListsTheShares() throws Exception {
		openDlna();
		assertTrue(shows(List.of("Films", host)));
		click(host);
		assertTrue(until(() -> login() != null, 5000));
		assertTrue(Start.text(login(), "smb://127.0.0.1/") != null);
		Start.saveScreen(activity.getWindow().getDecorView(), "target/smblogin.png");
		back();
		assertTrue("BACK cancels", until(() -> login() == null, 3000));
		assertEquals(List.of("Films", host), tiles());

		// the platform's login command, with its own account, opens the host too
		click(host);
		assertTrue(until(() -> login() != null, 5000));
		SambaFileBrowser.getInstance().handleSkyCmd(new MediaItem(), "SMBLOGIN", null);
		assertTrue(tiles().toString(), shows(List.of("IPC$", "media")));
		assertNull(login());
		back();
		assertTrue(shows(List.of("Films", host)));

		click(host);
		assertTrue(until(() -> login() != null, 5000));
		submit("", "");
		assertTrue(until(() -> "请输入用户名和密码".equals(ShadowToast.getTextOfLatestToast()), 5000));
		submit("tester", "wrong");
		assertTrue(until(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(login() != null);
		submit("tester", "secret123");
		assertTrue(tiles().toString(), shows(List.of("IPC$", "media")));
		assertNull(login());

		back();
		assertTrue(shows(List.of("Films", host)));
		refresh();
		Start.settle(1000);
		assertTrue(shows(List.of("Films", host)));
		click(host);
		assertTrue("saved credentials open the host", shows(List.of("IPC$", "media")));
		assertNull(login());
	}

	@Test
	public void sambaFilePlaysThroughTheLocalWebServer() throws Exception {
		SambaScan.getInstance().writePwd("smb://127.0.0.1/", "smb://tester:secret123@127.0.0.1/");
		openDlna();
		assertTrue(shows(List.of("Films", host)));
		click(host);
		assertTrue(tiles().toString(), shows(List.of("IPC$", "media")));
		click("media");
		assertTrue(tiles().toString(), shows(List.of("readme.txt", "videos", "movie.mp4")));
		Start.settle(300);
		Start.saveScreen(activity.getWindow().getDecorView(), "target/smbshare.png");
		click("movie.mp4");
		Start.settle(300);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8889/smb=tester%3Asecret123%40127.0.0.1%2Fmedia%2Fmovie.mp4",
				play.getDataString());
		assertEquals("video/*", play.getType());
		byte[] movie = Files.readAllBytes(new File("src/test/smb/share/movie.mp4").toPath());
		try (InputStream in = new URL(play.getDataString()).openStream()) {
			assertArrayEquals(movie, in.readAllBytes());
		}
		// a player seeking asks for a part
		HttpURLConnection part = (HttpURLConnection) new URL(play.getDataString()).openConnection();
		part.setRequestProperty("Range", "bytes=10-19");
		assertEquals(206, part.getResponseCode());
		assertEquals("bytes 10-19/" + movie.length, part.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(movie, 10, 20), part.getInputStream().readAllBytes());
	}
}
