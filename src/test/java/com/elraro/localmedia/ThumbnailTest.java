/*
 * Builds a temporary disk holding a folder of images, points the app at it through the
 * SKY_CFG_DISKINFO_SETTING system property, starts MainActivity under Robolectric with native
 * graphics, and opens the USB tile and then the pics tile. Each test then reads the image drawable
 * of the file tiles. Images that decode should carry a rounded red thumbnail of a checked size.
 * Files that fail to decode, have a bmp name, or are shown with the preview switch off keep a
 * default icon resource. Both properties live for the whole JVM, so tearDown clears them and
 * destroys Start.localService after every test.
 */
package com.elraro.localmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elraro.localmedia.uiview.metroview.BaseItemView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Image tiles show rounded thumbnails loaded through BitmapHelp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity activity;

	/** A disk "USB" with a folder "pics" of images: big and small decode, bad doesn't. */
	private void launch() throws Exception {
		File disk = tmp.newFolder("usb");
		File pics = new File(disk, "pics");
		pics.mkdirs();
		image(new File(pics, "big.png"), 570, 600, Bitmap.CompressFormat.PNG);
		image(new File(pics, "small.jpg"), 100, 50, Bitmap.CompressFormat.JPEG);
		// These are PNG bytes under a .bmp name, and the test still expects the bmp default icon
		// for this tile.
		image(new File(pics, "pic.bmp"), 100, 50, Bitmap.CompressFormat.PNG);
		// These are text bytes under a .png name that cannot decode, so this tile should fall back
		// to the general default icon.
		try (FileOutputStream out = new FileOutputStream(new File(pics, "bad.png"))) {
			out.write("not an image".getBytes());
		}
		// The value is one "path|label" entry, the form SkySystemUtil.ExternDiskInfo splits, so
		// the disk appears as a tile labelled USB.
		System.setProperty("SKY_CFG_DISKINFO_SETTING", disk + "|USB");
		Start.host();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Thumbnails are decoded on BitmapUtils' pool threads and posted to the main looper, so
		// tiles are read only after these settle calls.
		Start.settle(3000);
		click("USB");
		click("pics");
		Start.settle(1500);
	}

	private static void image(File f, int w, int h, Bitmap.CompressFormat format) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The solid red fill is what assertThumb checks at the centre pixel.
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(format, 100, out);
		}
	}

	@After
	public void tearDown() {
		// If either property were left set, this test's disk or preview setting would carry into
		// the next test.
		System.clearProperty("SKY_CFG_DISKINFO_SETTING");
		System.clearProperty("LOCAL_PREVIEW_SWITCH");
		Start.localService.destroy();
	}

	private void click(String title) throws Exception {
		tile(title).performClick();
		Start.settle(1500);
	}

	private BaseItemView tile(String title) {
		// A missing tile fails here with its title rather than as a NullPointerException later.
		BaseItemView t = Start.tile(activity.getWindow().getDecorView(), title);
		assertNotNull("no tile " + title, t);
		return t;
	}

	private int iconOf(String title) {
		// Robolectric's shadow records the resource id a drawable was created from, which tells a
		// default icon apart from a decoded thumbnail.
		return shadowOf(tile(title).item_img.getDrawable()).getCreatedFromResId();
	}

	/** The tile's thumbnail: rounded (transparent corner), red inside, w x h. */
	private void assertThumb(String title, int w, int h) {
		Drawable d = tile(title).item_img.getDrawable();
		assertTrue(title + " has " + d, d instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// the top left corner of the 285 px wide mask, centred on the bitmap
		assertEquals(0, Color.alpha(b.getPixel((w - 285) / 2 + 1, 0)));
		assertEquals(Color.RED, b.getPixel(w / 2, h / 2));
	}

	@Test
	public void imageTilesShowRoundedThumbnails() throws Exception {
		launch();
		// 570x600 decodes at the item's 285x300 and is cut as it is; 100x50 is zoomed to cover it.
		assertThumb("big.png", 285, 300);
		// Covering 285x300 from 100x50 takes the larger ratio, max(2.85, 6) = 6, which gives
		// 600x300.
		assertThumb("small.jpg", 600, 300);
		assertEquals(R.drawable.local_defult_bmp_icon, iconOf("pic.bmp"));
		assertEquals(R.drawable.local_defult_icon, iconOf("bad.png"));
		Start.saveScreen(activity.getWindow().getDecorView(), "target/thumbnails.png");
	}

	@Test
	public void previewSwitchOffKeepsDefaultIcon() throws Exception {
		// The switch is set before launch. With it off, even the decodable images keep the default
		// icon.
		System.setProperty("LOCAL_PREVIEW_SWITCH", "off");
		launch();
		assertEquals(R.drawable.local_defult_icon, iconOf("big.png"));
		assertEquals(R.drawable.local_defult_icon, iconOf("small.jpg"));
	}
}
