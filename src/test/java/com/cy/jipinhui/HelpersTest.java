/*
 * Tests the app's HTTP, time and local store helpers without any screen. A local HttpServer
 * records each request's Accept-Encoding and gzips its answer when asked, so decompression,
 * download and multipart upload can be checked byte for byte. The form and text helpers then run
 * against the server replacement. HttpTask is run directly to see a 404 and a missing network
 * reported as failures, TimeUtils is checked at its edges, and LocalDataStore is filled and read
 * back page by page.
 */
package com.cy.jipinhui;

import static org.junit.Assert.*;

import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.HttpTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.HttpUtils;
import com.cy.jipinhui.util.TimeUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The HttpUtils, HttpTask and TimeUtils helpers, and the LocalDataStore calls the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends BrowseSupport {

	/** Answers "plain:<path>" (the request body for /up), gzipped when the client asks for gzip. */
	private static HttpServer gzipServer(final String[] askedEncoding) throws Exception {
		// Port 0 lets the system pick a free port, which the test reads back through getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// Only the latest request's header is kept, and the test reads it through the
			// one-element array.
			askedEncoding[0] = ex.getRequestHeaders().getFirst("Accept-Encoding");
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			for (int c; (c = in.read()) != -1;)
				b.write(c);
			// For /up the received body is echoed back, so the test can see exactly what the
			// multipart upload sent.
			byte[] body = ex.getRequestURI().getPath().equals("/up") ? b.toByteArray()
					: ("plain:" + ex.getRequestURI().getPath()).getBytes("UTF-8");
			// Gzips only when the header is exactly "gzip". A request listing gzip among other
			// encodings gets plain bytes.
			if ("gzip".equals(askedEncoding[0])) {
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				GZIPOutputStream g = new GZIPOutputStream(z);
				g.write(body);
				g.close();
				body = z.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The declared length is that of the bytes actually sent, which are the compressed
			// ones when gzipped.
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		s.start();
		return s;
	}

	@Test
	public void httpHelpersGzipFormTextDownloadUpload() throws Exception {
		String[] asked = new String[1];
		HttpServer s = gzipServer(asked);
		try {
			String base = "http://127.0.0.1:" + s.getAddress().getPort();
			assertEquals("plain:/page", HttpUtils.fetchString(app(), base + "/page"));
			// fetchString asked for gzip and still returned plain text, so it decompresses the
			// answer.
			assertEquals("gzip", asked[0]);
			assertArrayEquals("plain:/pic.png".getBytes("UTF-8"), HttpUtils.fetchBytes(app(), base + "/pic.png"));

			// downloadApk writes the answer to a file and returns its path. With a null url it
			// returns null.
			String apk = HttpTask.downloadApk(base + "/app.apk");
			assertEquals("plain:/app.apk", new String(Files.readAllBytes(new File(apk).toPath()), "UTF-8"));
			assertNull(HttpTask.downloadApk(null));
			File f = File.createTempFile("log", ".txt");
			Files.write(f.toPath(), "file-content".getBytes("UTF-8"));
			String sent = HttpTask.uploadFile(base + "/up", f, f.getPath(), "u1", "p1");
			// The echoed body must hold the form part named upload, the file's content, and u1.
			assertTrue(sent, sent.contains("name=\"upload\"") && sent.contains("file-content") && sent.contains("u1"));
		} finally {
			// Stopping in finally closes the server even when an assertion above fails.
			s.stop(0);
		}
		// These two calls reach the server replacement: an unknown phone is refused, and the
		// category call lists 数码 among its names.
		assertTrue(HttpUtils.postForm(ApiInterface.LOGIN, Collections.singletonMap("username", "13800000009"), "UTF-8")
				.contains("用户名或密码错误"));
		assertTrue(HttpUtils.getText(ApiInterface.HOST + "/api.php", Collections.singletonMap("a", "category"), "UTF-8")
				.contains("数码"));
	}

	@Test
	public void httpTaskReportsAnErrorAnswerOrNoNetworkAsFailure() {
		final String[] got = new String[1];
		HttpTask task = new HttpTask(15, ApiInterface.HOST + "/missing", app());
		task.setRequestType(HttpTask.TYPE_GET);
		task.setListener(new ByteCallback() {
			public void onSuccess(TaskStatus status, int taskId, byte[] body) {
				got[0] = "success";
			}

			public void onFailure(TaskStatus status, int taskId, Exception e) {
				got[0] = "failure " + status;
			}
		});
		task.run(); // the server answers 404
		assertEquals("failure FAIL", got[0]);
		// Removes the active network without a broadcast, so only HttpTask's own check sees it.
		// The same task then reports NONET.
		connect(null, false);
		task.run();
		assertEquals("failure NONET", got[0]);
	}

	@Test
	public void timeRules() throws Exception {
		// 59 min 59 s apart is under one hour. The next line shows that exactly one hour counts,
		// even with the later time given first.
		assertFalse(TimeUtils.isHoursApart("2024-05-01 10:00:00", "2024-05-01 10:59:59", 1));
		assertTrue(TimeUtils.isHoursApart("2024-05-01 11:00:00", "2024-05-01 10:00:00", 1));
		try {
			// An empty time throws ParseException instead of returning false.
			TimeUtils.isHoursApart("", "2024-05-01 10:00:00", 1);
			fail("an unreadable time is not an hour apart");
		} catch (ParseException expected) {
		}
		long now = System.currentTimeMillis();
		assertTrue(TimeUtils.isToday(TimeUtils.formatDateTimeMillis(now)));
		// A time 24 hours back is not today. A string in another format is not today either, and
		// parseDateTime returns null for it.
		assertFalse(TimeUtils.isToday(TimeUtils.formatDateTimeMillis(now - 24 * 3600000L)));
		assertFalse(TimeUtils.isToday("2024/05/01"));
		assertNull(TimeUtils.parseDateTime("2024/05/01"));
		assertEquals(TimeUtils.secondFormat.parse("2024-05-01 10:00:00"), TimeUtils.parseDateTime("2024-05-01 10:00:00"));

		// The minute is fixed at 5, and each hour is set on today's date. The hour comes from the
		// label after its first three characters, so "凌晨 00" gives hour 0 and expects "凌晨 00:05".
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, 5);
		String[] periods = { "凌晨 00", "清晨 07", "早晨 09", "上午 12", "中午 14", "下午 18", "傍晚 19", "晚上 20" };
		for (String p : periods) {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p.substring(3)));
			assertEquals(p + ":05", TimeUtils.formatPeriodTime("" + c.getTimeInMillis()));
		}
		// A time on another day shows as a full date with no period label, and null gives an empty
		// string.
		assertEquals("2024年05月01日",
				TimeUtils.formatPeriodTime("" + TimeUtils.secondFormat.parse("2024-05-01 10:00:00").getTime()));
		assertEquals("", TimeUtils.formatPeriodTime(null));
	}

	/**
	 * Sets only the id and title, so costatus keeps its default of 0, as the first read shows.
	 */
	private static HomeDataInfo item(String id) {
		HomeDataInfo i = new HomeDataInfo();
		i.setId(id);
		i.title = "t" + id;
		return i;
	}

	/**
	 * Joins each item's id with its costatus, so id 102 with costatus 1 gives "1021".
	 */
	private static String ids(List<HomeDataInfo> l) {
		StringBuilder b = new StringBuilder();
		for (HomeDataInfo i : l)
			b.append(i.getId()).append(i.getCostatus()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void localStoreRoundTrips() throws Exception {
		LocalDataStore store = new LocalDataStore(app());
		// Pages are stored separately under 1 and 2, so deleting page 1 below leaves page 2
		// untouched.
		store.saveHomeDataList(Arrays.asList(item("101"), item("102")), 1);
		store.saveHomeDataList(Arrays.asList(item("201")), 2);
		assertEquals("1010 1020", ids(store.getHomeDataList(1))); // id, costatus
		// updateCostatus takes the numeric id and returns the updated item, and the change also
		// shows in the stored page.
		assertEquals(1, store.updateCostatus(102, 1).getCostatus());
		assertEquals("1010 1021", ids(store.getHomeDataList(1)));
		store.deleteHomeData(1);
		assertTrue(store.getHomeDataList(1).isEmpty());
		assertEquals("2010", ids(store.getHomeDataList(2)));

		UserInfo u = new UserInfo();
		u.setUid("1001");
		u.setNickName("old");
		// Saving again with the same uid replaces the record, so the later nickname wins, and an
		// unsaved uid reads as null.
		store.saveUser(u);
		UserInfo again = store.getUser("1001");
		again.setNickName("new");
		store.saveUser(again);
		assertEquals("new", store.getUser("1001").getNickName());
		assertNull(store.getUser("1002"));

		CateDataInfo a = new CateDataInfo(), b = new CateDataInfo();
		a.setId("3");
		b.setId("4");
		store.saveCateData(Arrays.asList(a, b));
		// clearCateData empties the stored categories, so only those saved afterwards remain.
		store.clearCateData();
		store.saveCateData(Arrays.asList(b));
		assertEquals(1, store.getCateData().size());
		assertEquals("4", store.getCateData().get(0).getId());
	}
}
