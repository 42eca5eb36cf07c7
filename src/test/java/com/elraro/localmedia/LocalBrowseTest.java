package com.elraro.localmedia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.local.data.FileBrowserData;
import com.elraro.local.data.FileBrowserLoader;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.local.data.Filter;
import com.elraro.local.data.ILoadListener;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.localmedia.uiview.contentpage.SkyPageFlipperContent;
import com.elraro.localmedia.uiview.metroview.BaseItemView;
import com.elraro.localmedia.uiview.metroview.MetroLayout;
import com.elraro.localmedia.uiview.metroview.MetroView;
import com.elraro.localmedia.uiview.pagetype.SkyFullScreenPageLayout;
import com.elraro.localmedia.uiview.pagetype.SkyPageBottomLayout;
import com.elraro.localmedia.uiview.pagetype.SkyPageContentLayout;
import com.elraro.localmedia.uiview.pagetype.SkyPageTopLayout;
import com.elraro.system.command.TCSystemDefs.TCSystemBroadcast;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The root of local disks, browsing, paging, BACK, empty folders, disk changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LocalBrowseTest.RealViewAnimator.class)
public class LocalBrowseTest {
	/** Robolectric's ViewAnimator shadow flips pages without their animations, whose ends load the pages beside. */
	@Implements(android.widget.ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	private static final String FILES = "m00.flac m01.avi M02.mp3 m03.mp4 m04.mp4 m05.mp4 m06.mp4 m07.mp4 m08.mp4"
			+ " m09.mp4 m10.mp4 m11.mp4 m12.mp4 m13.mp4 m14.mp4 m15.mp4 m16.mp4 m17.mp4 m18.mp4 m19.mp4 m20.mp4 m21.mp4"
			+ " m22.mp4";

	/**
	 * A loader of made-up folders of 3 items whose threads meet where the cases need: "slow" lists
	 * only once let go, deaf to interrupts like a slow share, and a preload of "pre" waits in
	 * checkIn until a load of it gets there, then for that load's page (2 s each at most).
	 */
	static class SlowLoader extends FileBrowserLoader implements FileBrowserLoader.IFileBrowserLoader {
		final MediaItem slow = item("slow"), pre = item("pre"), other = item("other");
		final CountDownLatch inSlow = new CountDownLatch(1), letGo = new CountDownLatch(1),
				loadChecked = new CountDownLatch(1), preloading = new CountDownLatch(1), paged = new CountDownLatch(1);
		final List<MediaItem> received = new CopyOnWriteArrayList<MediaItem>();

		static MediaItem item(String name) {
			MediaItem i = new MediaItem();
			i.setName(name);
			i.setUrl(name);
			i.setFileType(MediaItem.FileType.DIR);
			i.setFrom("slow");
			return i;
		}

		private boolean preloads() {
			return Thread.currentThread() instanceof PreLoadThread;
		}

		public boolean checkIn(MediaItem node, boolean s) throws InterruptedException {
			if (node == pre && preloads()) loadChecked.await(2, TimeUnit.SECONDS);
			else if (node == pre) loadChecked.countDown();
			return true;
		}

		public MediaItem[] loadData(MediaItem node, int count, Filter f) throws InterruptedException {
			if (count > 0) {
				paged.countDown();
				return null;
			}
			if (node == slow) inSlow.countDown();
			while (node == slow && letGo.getCount() > 0) Thread.onSpinWait();
			if (node == pre && preloads()) {
				preloading.countDown();
				paged.await(2, TimeUnit.SECONDS);
			} else if (node == pre) preloading.await(2, TimeUnit.SECONDS);
			return new MediaItem[] { item(node.getName() + 1), item(node.getName() + 2), item(node.getName() + 3) };
		}

		public void onReceived(FileBrowserData data, MediaItem[] items, ILoadListener c, Filter f, int page, int n) {
			received.add(data.getParent());
		}

		public void onStateChanged(STATECHANGED state, MediaItem node, String filter) {}
		public void needBack(MediaItem item) {}
		public boolean setOpenCache() { return true; }
		public boolean setNeedPreLoad() { return true; }
		public boolean setNeedClearCache() { return false; }
		public void init() {}
		public boolean checkInBeforeExec(MediaItem node) { return true; }
		public MediaItem[] preLoadData(MediaItem node, int count) { return null; }
		public MediaItem getRootNode() { return null; }
		public String getDataFromType() { return "slow"; }
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity activity;
	private SkyPageContentLayout content;

	@After
	public void tearDown() {
		System.clearProperty("SKY_CFG_DISKINFO_SETTING");
		Start.localService.destroy();
	}

	/** A folder with the given entries; a name ending in "/" is a folder. */
	private File folder(String path, String... entries) throws Exception {
		File dir = new File(tmp.getRoot(), path);
		dir.mkdirs();
		for (String e : entries) {
			if (e.endsWith("/")) new File(dir, e).mkdirs();
			else new File(dir, e).createNewFile();
		}
		return dir;
	}

	/** d1 (labelled) holds 3 folders, 23 media files (26 tiles: 3 pages) and entries the filter drops; d2 is empty. */
	private void launchTwoDisks() throws Exception {
		File d1 = folder("d1", "a_dir/", "B_dir/", "empty/", "LOST.DIR/", "notes.txt", ".h.mp4", "x.fla");
		folder("d1/a_dir", "inner.mp3");
		folder("d1", FILES.split(" "));
		launch(d1 + "|Label;" + folder("d2") + "|");
	}

	private void launch(String disks) throws Exception {
		System.setProperty("SKY_CFG_DISKINFO_SETTING", disks);
		Start.host();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// key events reach the views only in a focused window
		((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl()))
				.callWindowFocusChanged(true);
		Start.settle(3000);
		content = find(activity.getWindow().getDecorView(), SkyPageContentLayout.class);
	}

	private static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return null;
	}

	private List<BaseItemView> shownTiles() {
		List<BaseItemView> tiles = new ArrayList<BaseItemView>();
		MetroLayout m = content.getCurrentPage().getMetroLayout();
		for (int i = 0; m.QueryView(i) != null; i++)
			if (m.QueryView(i).getVisibility() == View.VISIBLE) tiles.add((BaseItemView) m.QueryView(i));
		return tiles;
	}

	private List<String> tiles() {
		List<String> names = new ArrayList<String>();
		for (BaseItemView v : shownTiles()) names.add(v.title.getText().toString());
		return names;
	}

	private BaseItemView tile(String name) {
		for (BaseItemView v : shownTiles())
			if (name.equals(v.title.getText().toString())) return v;
		throw new AssertionError("no tile " + name + " in " + tiles());
	}

	private void click(String name) throws Exception {
		tile(name).performClick();
		Start.settle(2000);
	}

	private String focused() {
		return ((BaseItemView) activity.getWindow().getDecorView().findFocus()).title.getText().toString();
	}

	private String pageNum() {
		TextView t = find(content, SkyPageBottomLayout.class).pageTextView;
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private String page(int n, int of) {
		return n + "  /  " + of + "  " + activity.getString(R.string.page_count);
	}

	/** The texts shown in the top bar: the titles at a root, the location bar elsewhere. */
	private List<String> topTexts() {
		return texts(find(content, SkyPageTopLayout.class));
	}

	/** The shown texts, trimmed: the location bar indents its path. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		for (String t : Start.texts(v)) out.add(t.trim());
		return out;
	}

	private void key(int code, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
				activity.getWindow().getDecorView().getViewRootImpl()
						.dispatchInputEvent(new KeyEvent(action, code));
			Start.settle(1000);
		}
	}

	private void screen(String name) throws Exception {
		Start.saveScreen(activity.getWindow().getDecorView(), "target/" + name + ".png");
	}

	private byte[] path(File dir) {
		return SkyObjectByteSerialzie.toBytes("file://" + dir.getAbsolutePath());
	}

	@Test
	public void startShowsDiskTilesAndTitles() throws Exception {
		launch(folder("d1") + "|Label;" + folder("d2") + "|");
		screen("local_start");
		assertEquals(asList("Label", "磁盘1"), tiles());
		assertEquals(4, content.getCurrentPage().getMetroLayout().getChildCount());
		assertEquals(asList(activity.getString(R.string.local), activity.getString(R.string.dlna)), topTexts());
		assertEquals("Label", focused());
		Field f = FileBrowserManager.class.getDeclaredField("map");
		f.setAccessible(true);
		assertTrue(((Map<?, ?>) f.get(FileBrowserManager.getInstance())).keySet().containsAll(asList(
				LocalFileBrowser.getInstance().getDataFromType(), OldDlnaBrowser.getInstance().getDataFromType(),
				SambaFileBrowser.getInstance().getDataFromType())));
		assertTrue(LocalFileBrowser.getInstance().connectServer("http://127.0.0.1:8889/", new StringBuffer(), 5, 5));
		// a load cancelled before the root's first result has no level to go back to
		FileBrowserManager.getInstance().load(LocalFileBrowser.getInstance().getRootNode(), null, 4);
		FileBrowserManager.getInstance().cancelLoad();
		Start.settle(1500);
		assertEquals(asList("Label", "磁盘1"), tiles());
	}

	@Test
	public void browseListsFoldersThenMediaByName() throws Exception {
		launchTwoDisks();
		click("Label");
		screen("local_browse");
		assertEquals(asList("a_dir", "B_dir", "empty", "m00.flac", "m01.avi", "M02.mp3", "m03.mp4", "m04.mp4",
				"m05.mp4", "m06.mp4"), tiles());
		assertEquals(page(1, 3), pageNum());
		assertEquals(asList("\\Label"), topTexts());
		click("a_dir");
		assertEquals(asList("inner.mp3"), tiles());
		assertEquals(asList("\\Label\\a_dir"), topTexts());
		assertEquals(page(1, 1), pageNum());
		// a dangling link is neither file nor folder: it sorts among the files
		File d = folder("sort", "c/", "a.mp4"), link = new File(d, "b.mp4");
		Files.createSymbolicLink(link.toPath(), new File(d, "gone").toPath());
		assertEquals(asList(new File(d, "c"), new File(d, "a.mp4"), link), asList(
				LocalFileBrowser.getInstance().getSortFiles(new File[] { new File(d, "a.mp4"), link, new File(d, "c") })));
	}

	@Test
	public void keysAtPageEdgesFlipPages() throws Exception {
		launchTwoDisks();
		click("Label");
		key(KeyEvent.KEYCODE_DPAD_DOWN, 1);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, 5); // 4 steps to the row's end, then past it
		assertEquals(asList("m07.mp4", "m08.mp4", "m09.mp4", "m10.mp4", "m11.mp4", "m12.mp4", "m13.mp4", "m14.mp4",
				"m15.mp4", "m16.mp4"), tiles());
		assertEquals(page(2, 3), pageNum());
		assertEquals("m12.mp4", focused()); // the flip came from the lower row
		key(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		screen("local_page3");
		assertEquals(asList("m17.mp4", "m18.mp4", "m19.mp4", "m20.mp4", "m21.mp4", "m22.mp4"), tiles());
		assertEquals(page(3, 3), pageNum());
		assertEquals("m22.mp4", focused());
		key(KeyEvent.KEYCODE_DPAD_RIGHT, 1); // the last page's lower row ends at its only tile
		assertEquals(page(3, 3), pageNum());
		assertEquals("m22.mp4", focused());
		key(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertEquals(page(2, 3), pageNum());
		assertEquals("m16.mp4", focused());
		assertEquals("m07.mp4", tiles().get(0));
	}

	@Test
	public void arrowsFlipPages() throws Exception {
		launchTwoDisks();
		click("Label");
		View right = activity.findViewById(2234), left = activity.findViewById(1234);
		assertEquals(View.INVISIBLE, left.getVisibility());
		right.performClick();
		Start.settle(1500);
		assertEquals("m07.mp4", tiles().get(0));
		assertEquals(page(2, 3), pageNum());
		right.performClick();
		Start.settle(1500);
		assertEquals(asList("m17.mp4", "m18.mp4", "m19.mp4", "m20.mp4", "m21.mp4", "m22.mp4"), tiles());
		assertEquals(page(3, 3), pageNum());
		assertEquals(View.INVISIBLE, right.getVisibility());
		left.performClick();
		Start.settle(1500);
		assertEquals("m07.mp4", tiles().get(0));
		assertEquals(page(2, 3), pageNum());
	}

	@Test
	public void rootPagesHoldFourDisks() throws Exception {
		StringBuilder disks = new StringBuilder();
		for (int i = 1; i <= 5; i++) disks.append(folder("u" + i)).append("|U").append(i).append(';');
		launch(disks.toString());
		assertEquals(asList("U1", "U2", "U3", "U4"), tiles());
		key(KeyEvent.KEYCODE_DPAD_RIGHT, 4);
		Start.settle(1000); // the root's next page is loaded when the flip starts
		assertEquals(asList("U5"), tiles());
		key(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertEquals(asList("U1", "U2", "U3", "U4"), tiles());
		assertEquals("U4", focused());
	}

	@Test
	public void backGoesUpToTheFolderLeftAndExitsAtTheRoot() throws Exception {
		File d1 = folder("d1", "d01/ d02/ d03/ d04/ d05/ d06/ d07/ d08/ d09/ d10/ d11/ d12/ x.mp4".split(" "));
		folder("d1/d12", "y.mp4");
		launch(folder("d0") + "|;" + d1 + "|Label");
		click("Label");
		key(KeyEvent.KEYCODE_DPAD_RIGHT, 6);
		click("d12");
		assertEquals(asList("y.mp4"), tiles());
		key(KeyEvent.KEYCODE_BACK, 1);
		screen("local_back");
		assertEquals(asList("d11", "d12", "x.mp4"), tiles());
		assertEquals(page(2, 2), pageNum());
		assertEquals("d12", focused());
		key(KeyEvent.KEYCODE_BACK, 1);
		assertEquals(asList("磁盘1", "Label"), tiles());
		assertEquals("Label", focused());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		key(KeyEvent.KEYCODE_BACK, 1);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void emptyFolderShowsNoContentOnItsTile() throws Exception {
		launchTwoDisks();
		click("Label");
		key(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
		key(KeyEvent.KEYCODE_DPAD_CENTER, 1);
		screen("local_empty");
		BaseItemView empty = tile("empty");
		assertTrue(empty.getContentTipsState());
		assertTrue(texts(empty).contains(activity.getString(R.string.no_content_tips)));
		assertEquals("a_dir", tiles().get(0));
		Start.settle(1500); // the shade hides itself
		assertFalse(texts(empty).contains(activity.getString(R.string.no_content_tips)));
		key(KeyEvent.KEYCODE_BACK, 1); // the empty folder left no level behind
		assertEquals(asList("Label", "磁盘1"), tiles());
		tile("磁盘1").performClick(); // an empty disk is empty too
		Start.settle(1000);
		assertTrue(tile("磁盘1").getContentTipsState());
	}

	@Test
	public void mountedAndRemovedDisksChangeTheRoot() throws Exception {
		launchTwoDisks();
		File d1 = new File(tmp.getRoot(), "d1"), d3 = folder("d3", "n.mp4");
		String disks = System.getProperty("SKY_CFG_DISKINFO_SETTING");
		System.setProperty("SKY_CFG_DISKINFO_SETTING", disks + ";" + d3 + "|New");
		String mounted = TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_MOUNTED.toString();
		String removed = TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_REMOVED.toString();
		Start.localService.get().onHandler("", mounted, path(d3));
		Start.settle(1000);
		screen("local_mounted");
		assertEquals(asList("Label", "磁盘1", "New"), tiles());
		click("New");
		assertEquals(asList("n.mp4"), tiles());
		key(KeyEvent.KEYCODE_BACK, 1);
		Start.localService.get().onHandler("", removed, path(new File(tmp.getRoot(), "d2")));
		Start.settle(1000);
		assertEquals(asList("Label", "New"), tiles());
		// removing the disk being browsed goes back to the root
		click("Label");
		System.setProperty("SKY_CFG_DISKINFO_SETTING", d3 + "|New");
		Start.localService.get().onHandler("", removed, path(d1));
		Start.settle(2000);
		assertEquals(asList("New"), tiles());
		// a disk mounted while browsing another is on the root after BACK
		click("New");
		System.setProperty("SKY_CFG_DISKINFO_SETTING", d3 + "|New;" + d1 + "|Label");
		Start.localService.get().onHandler("", mounted, path(d1));
		Start.settle(1000);
		assertEquals(asList("n.mp4"), tiles());
		key(KeyEvent.KEYCODE_BACK, 1);
		assertEquals(asList("New", "Label"), tiles());
		// the disk of the last folder shown is removed after the browser exited
		click("Label");
		FileBrowserManager.getInstance().exit();
		System.setProperty("SKY_CFG_DISKINFO_SETTING", d3 + "|New");
		Start.localService.get().onHandler("", removed, path(d1));
		Start.settle(2000);
		assertEquals(asList("New"), tiles());
	}

	/** A load that meets a running preload of its folder, or a cancelled load, delivers each page once. */
	@Test
	public void overlappingLoadsDeliverEachPageOnce() throws Exception {
		launch(folder("d1") + "|Label");
		SlowLoader l = new SlowLoader();
		l.init(activity, l, "slow");
		l.preLoad(l.pre);
		FileBrowserData d = l.load(l.pre, 0, 3, null, null);
		for (int t = 0; t < 100 && !(d.isPreLoadDone && l.received.size() > 0); t++) Thread.sleep(100);
		Thread.sleep(600);
		assertEquals(3, d.getTotal());
		assertEquals(asList(l.pre), l.received);

		l = new SlowLoader();
		l.init(activity, l, "slow");
		l.load(l.slow, 0, 3, null, null);
		assertTrue(l.inSlow.await(2, TimeUnit.SECONDS));
		l.load(l.other, 0, 3, null, null);
		for (int t = 0; t < 20 && l.received.isEmpty(); t++) Thread.sleep(100);
		l.letGo.countDown();
		Thread.sleep(1000);
		assertEquals(asList(l.other), l.received);
	}

	/** Tile layouts: a deleted tile's followers move up under new ids, a title view has no tag, a
	 * MetroView made with its content finds it, and a 6-tile page focuses its lower row. */
	@Test
	public void tileLayoutsKeepIdsAndFocus() throws Exception {
		launch(folder("d1") + "|Label");
		MetroLayout m = new MetroLayout(activity);
		m.setSize(1, 0, 0);
		List<BaseItemView> row = new ArrayList<BaseItemView>();
		for (int i = 0; i < 4; i++) {
			row.add(new BaseItemView(activity, 100, 100, false));
			m.addSubView(row.get(i), 0, i);
		}
		m.DeleteView(0, 1);
		assertEquals(asList(row.get(0), row.get(2), row.get(3), null),
				asList(m.QueryView(0), m.QueryView(1), m.QueryView(2), m.QueryView(3)));
		assertEquals(row.get(0).getWidthSize() + 40, row.get(2).getXPostion());
		m.addTitleView(new TextView(activity));
		m.setIndexViewFocus("2");
		assertTrue(row.get(3).isFocused());

		TextView inner = new TextView(activity);
		inner.setId(7);
		assertEquals(inner, new MetroView(activity, inner, 100, 100).findContentViewById(7));

		SkyFullScreenPageLayout page = new SkyFullScreenPageLayout(activity, SkyPageFlipperContent.TOP_BOTTOM);
		List<MediaItem> six = new ArrayList<MediaItem>();
		for (int i = 0; i < 6; i++) six.add(SlowLoader.item("f" + i));
		MediaItem parent = SlowLoader.item("six");
		parent.setFocus(3);
		page.refreshPageData(six, parent, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, page.getFocusViewID());
	}
}
