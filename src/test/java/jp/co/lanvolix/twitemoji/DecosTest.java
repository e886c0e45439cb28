/*
 * Drives the decos index and the timeline through Device's taps, scroll events and menu items,
 * then compares what the tables and the detail window show with the answers of the local API
 * server. Every test launches as alice, so the row counts asserted here (20 per index page, 15 per
 * timeline page) come from that server's data and its skip and limit paging.
 */
package jp.co.lanvolix.twitemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiProxy;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** The decos list (index) and the timeline with its detail window. */
public class DecosTest extends Device
{
	/**
	 * Takes the text of the first Label found depth first under each row, in row order.
	 */
	private static List<String> messages(TiProxy table)
	{
		List<String> messages = new ArrayList<>();
		for (TiProxy row : rows(table)) {
			messages.add((String) get(views(row, "Label").get(0), "text"));
		}
		return messages;
	}

	@Test
	public void indexPagesThroughAllDecos()
	{
		TiProxy index = open("index");
		TiProxy table = views(index, "TableView").get(0);
		// Each press of "more..." must replace the rows rather than append to them: the second
		// page has 20 rows and lacks the first page's first message, and the third holds the last
		// 5, so 45 decos are listed in all.
		List<String> first = messages(table);
		assertEquals(20, first.size());
		tap(index, "more...");
		List<String> second = messages(table);
		assertEquals(20, second.size());
		assertFalse(second.contains(first.get(0)));
		tap(index, "more...");
		assertEquals(5, messages(table).size());
	}

	@Test
	public void indexSearchShowsOnlyMatchingDecosAndIgnoresBlankKeywords()
	{
		TiProxy index = open("index");
		TiProxy table = views(index, "TableView").get(0);
		TiProxy search = views(index, "SearchBar").get(0);
		search.put("value", search, "   ");
		tap(index, "srh");
		assertEquals(20, messages(table).size());
		// The server keeps a deco when its message contains the keyword as a plain, case-sensitive
		// substring, so all 9 rows must hold "cat" exactly.
		search.put("value", search, "cat");
		tap(index, "srh");
		List<String> found = messages(table);
		assertEquals(9, found.size());
		for (String message : found) {
			assertTrue(message, message.contains("cat"));
		}
		search.put("value", search, "猫が");
		tap(index, "srh");
		assertEquals(4, messages(table).size());
		assertTrue(messages(table).get(0).startsWith("猫がかわいい"));
	}

	@Test
	public void decosListedOnAWindowWithoutATableGetANewTableOnIt()
	{
		TiProxy menu = launch("alice");
		Context cx = TiContext.enter();
		try {
			// Runs the app's own paging calls in the menu activity's script scope; TiContext.enter
			// gives the interpreter settings the scripts run with, and the exit in finally keeps
			// this thread's Context entries paired.
			cx.evaluateString(ScriptableObject.getTopLevelScope(menu.activity), "twitemoji_pro.record_mymore('decos_show', false);"
				+ "twitemoji_pro.execute_api('decos_show', {limit: 20, skip: 0}, 'output_decos');", "menu", 1, null);
		} finally {
			Context.exit();
		}
		idle();
		assertEquals(20, messages(views(menu, "TableView").get(0)).size());
	}

	@Test
	public void textSizeSliderSetsEveryMessageAndBackClosesThePanel()
	{
		TiProxy index = open("index");
		tap(index, "test_btn");
		TiProxy panel = index.children.get(index.children.size() - 1);
		TiProxy slider = panel.children.get(0);
		slider.put("value", slider, 40);
		fire(slider, "change");
		Scriptable labels = (Scriptable) get(index, "mylabels");
		assertEquals(20, labels.getIds().length);
		for (Object id : labels.getIds()) {
			assertEquals(40, number((Scriptable) get((Scriptable) labels.get((Integer) id, labels), "font"), "fontSize"), 0);
		}
		fire(index, "android:back");
		assertFalse(index.children.contains(panel));
	}

	@Test
	public void answerThatIsNotJsonEndsInAnAlert() throws Exception
	{
		TiProxy index = open("index");
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			byte[] page = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		broken.start();
		String port = System.getProperty("http.proxyPort");
		// The app reaches its API through the HTTP proxy setting, so this sends the next request
		// to the broken server; the old value is non-null because the class's service was started
		// from it, and restoring it in finally keeps later tests on that service even if the tap
		// throws.
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
		try {
			tap(index, "more...");
		} finally {
			System.setProperty("http.proxyPort", port);
			broken.stop(0);
		}
		assertTrue(String.valueOf(get(app.dialogs.get(0), "message")).startsWith("SyntaxError"));
		assertEquals(20, rows(views(index, "TableView").get(0)).size());
	}

	@Test
	public void timelineListsTheUsersDecosAndScrollingToTheBottomAddsAPage()
	{
		TiProxy timeline = open("timeline");
		assertEquals("@alice", get(timeline.children.get(0).children.get(0), "text"));
		TiProxy table = views(timeline, "TableView").get(0);
		assertEquals(15, rows(table).size());
		fire(table, "scroll", "firstVisibleItem", 0, "visibleItemCount", 5, "totalItemCount", 15);
		assertEquals(15, rows(table).size());
		// Rows 10 to 14 of 15 are visible and 10 + 5 reaches 15, the bottom, so a second page is
		// added; the scroll before it had 0 + 5, short of 15, and loaded nothing.
		fire(table, "scroll", "firstVisibleItem", 10, "visibleItemCount", 5, "totalItemCount", 15);
		assertEquals(30, rows(table).size());
		for (TiProxy row : rows(table)) {
			assertEquals("alice", get((Scriptable) get(row, "my_deco"), "screen_name"));
		}
		menu(timeline, "Quit");
		assertFalse(app.windows.contains(timeline));
	}

	@Test
	public void rowClickOpensTheDecoInDetail()
	{
		TiProxy timeline = open("timeline");
		TiProxy row = rows(views(timeline, "TableView").get(0)).get(3);
		Scriptable deco = (Scriptable) get(row, "my_deco");
		fire(row, "click");
		TiProxy detail = newest();
		assertEquals("app://actions/deco_detail.js", url(detail));
		assertEquals("投稿詳細", get(detail.children.get(0).children.get(0), "text"));
		TiProxy scroll = views(detail, "ScrollView").get(0);
		// The detail fields are found by position: ScrollView child 1 holds the screen name, child
		// 3 the creation time, its fourth Label the message and its first WebView the deco's
		// clean_code as html.
		assertEquals("alice", get(scroll.children.get(1), "text"));
		assertEquals(get(deco, "createtime"), get(scroll.children.get(3), "text"));
		assertEquals(get(deco, "message"), get(views(scroll, "Label").get(3), "text"));
		assertEquals(get(deco, "clean_code"), get(views(scroll, "WebView").get(0), "html"));
		// Advances the looper clock 800 ms so work posted with that much delay runs first; "0.5"
		// is compared as a String, which is what get returns for a JavaScript string.
		wait(800);
		assertEquals("0.5", get(views(scroll, "WebView").get(0), "opacity"));
		menu(detail, "Quit");
		assertFalse(app.windows.contains(detail));
		assertTrue(app.windows.contains(timeline));
	}
}
