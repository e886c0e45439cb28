/*
 * Serves as a manual entry point rather than a check: it asserts nothing and prints every new
 * window, plus all dialogs, after start-up and after each step given in -Dtap.
 */
package jp.co.lanvolix.twitemoji;

import org.appcelerator.titanium.TiProxy;
import org.junit.Test;

/**
 * Starts twit-emoji as a device does and prints each window that opens: its url, then each child's type and
 * text or title. -Dtap=a,b,... plays a person on the newest window: a title taps that button, an address
 * navigates the window's web view (the sign-in page's callback, for one).
 */
public class Launcher extends Device
{
	/**
	 * Count of windows printed so far, so each print lists only the new ones.
	 */
	private int shown;

	@Test
	public void launch()
	{
		// The empty array picks Device's varargs launch; a bare launch() would call this test
		// method again.
		launch(new String[0]);
		print();
		// With no tap property the split yields one empty step, which taps nothing but still idles
		// and prints.
		for (String step : System.getProperty("tap", "").split(",")) {
			if (step.contains("://")) {
				TiProxy web = views(newest(), "WebView").get(0);
				web.put("url", web, step);
			} else if (!step.isEmpty()) {
				tap(newest(), step);
			}
			idle();
			print();
		}
	}

	private void print()
	{
		for (; shown < app.windows.size(); shown++) {
			TiProxy window = app.windows.get(shown);
			System.out.println("window " + url(window));
			for (TiProxy child : window.children) {
				Object data = get(child, "data");
				String label = data != null ? rows(child).size() + " rows" : describe(child);
				System.out.println("  " + child.type + ": " + label);
			}
		}
		for (TiProxy dialog : app.dialogs) {
			System.out.println("dialog: " + get(dialog, "message"));
		}
	}

	private static String describe(TiProxy view)
	{
		for (String name : new String[] { "text", "title", "message", "image", "url" }) {
			if (get(view, name) != null) {
				return String.valueOf(get(view, name));
			}
		}
		return view.children.isEmpty() ? "" : describe(view.children.get(0));
	}
}
