/*
 * Covers the sign-in start screen: its button opens a web window, and the address the web view is
 * sent to decides whether the user's name and pin are stored and the main menu opened. No user is
 * stored at launch, so the app starts on this screen.
 */
package jp.co.lanvolix.twitemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiProxy;
import org.junit.Test;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class SignInTest extends Device
{
	/** The web window that the sign-in button opens, and its web view. */
	private TiProxy webView()
	{
		TiProxy start = launch();
		assertEquals("設定", get(view(start, "設定"), "text"));
		tap(start, "認証");
		return views(newest(), "WebView").get(0);
	}

	private static void navigate(TiProxy webView, String url)
	{
		Context cx = TiContext.enter();
		try {
			webView.put("url", webView, url);
		} finally {
			Context.exit();
		}
		idle();
	}

	@Test
	public void callbackStoresUserCopiesMailAddressAndOpensMenu()
	{
		TiProxy web = webView();
		navigate(web, "https://www.app-service.example/login?screen_name=alice&email_pin=1234");
		assertEquals("alice", app.getAppProperties().getString("screen_name"));
		assertEquals("1234", app.getAppProperties().getString("email_pin"));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The mail address is built from the name and pin and put on the clipboard.
		assertEquals("alice.1234@app-service.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("app://actions/main_menu.js", url(newest()));
	}

	@Test
	public void otherPagesStoreNothing()
	{
		TiProxy web = webView();
		int open = app.windows.size();
		navigate(web, "https://www.app-service.example/login?screen_name=alice");
		// A callback without email_pin must store nothing, not even the name, and open no window.
		assertNull(app.getAppProperties().getString("screen_name"));
		assertEquals(open, app.windows.size());
	}

	@Test
	public void indicatorIsShownBeforeLoadAndHiddenOnLoad()
	{
		TiProxy web = webView();
		TiProxy webWindow = newest();
		Object[] shownBeforeLoad = new Object[1];
		((BaseFunction) get(web, "addEventListener")).call(Context.enter(), webWindow, web, new Object[] {
			"beforeload", new BaseFunction()
			{
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
				{
					// Device.get is named in full because inside this BaseFunction the inherited
					// get methods hide Device's.
					shownBeforeLoad[0] = Device.get((Scriptable) Device.get(webWindow, "myloadingindicator"), "visible");
					return null;
				}
			} });
		Context.exit();
		navigate(web, "https://www.app-service.example/login");
		// The indicator must be visible when beforeload fires and hidden once the page has loaded.
		assertEquals(Boolean.TRUE, shownBeforeLoad[0]);
		assertEquals(Boolean.FALSE, get((Scriptable) get(webWindow, "myloadingindicator"), "visible"));
	}

	@Test
	public void saveOauthEventStoresOnlyWhatItCarries()
	{
		assertEquals("app://actions/oauth_start.js", url(launch("mallory", "42")));
		// An event that carries only screen_name must change the name and leave the pin 42 in
		// place.
		fire(app.appEvents, "save_oauth", "screen_name", "bob");
		assertEquals("bob", app.getAppProperties().getString("screen_name"));
		assertEquals("42", app.getAppProperties().getString("email_pin"));
	}
}
