package fi.iki.elonen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.local.data.LocalFileBrowser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The app's web server on 127.0.0.1:8889 with the plug-ins of META-INF/services, and
 * LocalFileBrowser.connectServer reading from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SimpleWebServer2 server;
	private String base;

	@Before
	public void start() throws Exception {
		server = new SimpleWebServer2("127.0.0.1", 8889, true);
		// Another helper's test run may hold the app's port for a while.
		for (int i = 0; ; i++) {
			try {
				server.start();
				break;
			} catch (IOException e) {
				if (i == 60)
					throw e;
				Thread.sleep(500);
			}
		}
		// The requests below show that the URL path is read as a file system path, so the absolute
		// path of the temporary root reaches its files.
		base = "http://127.0.0.1:8889" + tmp.getRoot().getAbsolutePath();
	}

	@After
	public void stop() {
		// Stopping frees port 8889 for the next test's start.
		server.stop();
	}

	private String write(String name, String text) throws IOException {
		// Files.writeString writes UTF-8 and returns the written file's path.
		return Files.writeString(new File(tmp.getRoot(), name).toPath(), text).toString();
	}

	@Test
	public void connectServerReadsTheBodyOnlyOn200() throws Exception {
		write("check.txt", "line1\nline2\n");
		StringBuffer buf = new StringBuffer();
		assertTrue(LocalFileBrowser.getInstance().connectServer(base + "/check.txt", buf, 3, 3));
		// The two lines arrive joined with no line ends, so connectServer appends the body line by
		// line without the terminators.
		assertEquals("line1line2", buf.toString());

		StringBuffer missing = new StringBuffer();
		// For a missing file, connectServer must give false and leave the buffer empty, so the
		// body of a non-200 answer is never copied in.
		assertFalse(LocalFileBrowser.getInstance().connectServer(base + "/none.txt", missing, 3, 3));
		assertEquals("", missing.toString());
	}

	@Test
	public void dummyPluginServesXmlFilesAndIndexXml() throws Exception {
		write("page.xml", "<page/>");
		write("index.xml", "<index/>");
		HttpURLConnection page = (HttpURLConnection) new URL(base + "/page.xml").openConnection();
		assertEquals(200, page.getResponseCode());
		assertEquals("text/xml", page.getContentType());
		// SimpleWebServer's own file answer carries an ETag; DummyPlugin's has none.
		assertNull(page.getHeaderField("ETag"));
		assertEquals("<page/>", read(page));

		// A request for the directory itself returns the index.xml written there.
		HttpURLConnection dir = (HttpURLConnection) new URL(base + "/").openConnection();
		assertEquals(200, dir.getResponseCode());
		assertEquals("<index/>", read(dir));
	}

	private static String read(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getInputStream()) {
			// The bytes become text in the platform's default charset, which is enough for the
			// ASCII bodies here.
			return new String(in.readAllBytes());
		}
	}
}
