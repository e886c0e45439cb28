/*
 * Base of every screen test: it starts the local API server once per test class, launches the
 * app's activity under Robolectric and gives helpers that find views in the TiProxy tree and act
 * on them as a person would. Each action ends by draining the main looper, so a test can assert
 * right after it. launch must run before newest, open or anything else that reads app, since it
 * sets that field.
 */
package jp.co.lanvolix.twitemoji;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import example.service.ApiServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiProxy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the device and the person: launches TwitEmojiActivity from the manifest, with the service stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class Device
{
	/**
	 * One server per test class, on the port named by http.proxyPort, shared by all of that
	 * class's tests.
	 */
	private static ApiServer service;
	protected TiApplication app;

	@BeforeClass
	public static void startService() throws Exception
	{
		service = ApiServer.start();
	}

	@AfterClass
	public static void stopService()
	{
		service.close();
	}

	/** Launches the app; with a name, that user (pin 1234 or the given one) is stored first. */
	protected TiProxy launch(String... user)
	{
		app = TiApplication.getInstance();
		if (user.length > 0) {
			// The user is stored before the activity is built so that the app's start-up code
			// finds it.
			app.getAppProperties().setString("screen_name", user[0]);
			app.getAppProperties().setString("email_pin", user.length > 1 ? user[1] : "1234");
		}
		Robolectric.buildActivity(TwitEmojiActivity.class).setup();
		idle();
		return newest();
	}

	/** Launches as alice and taps the main menu's button for the screen. */
	protected TiProxy open(String screen)
	{
		tap(launch("alice"), screen);
		return newest();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void wait(int millis)
	{
		// Advances the paused main looper's clock by millis and runs whatever falls due, so
		// delayed callbacks can be reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected TiProxy newest()
	{
		return app.windows.get(app.windows.size() - 1);
	}

	protected static String url(TiProxy window)
	{
		return String.valueOf(get(window, "url"));
	}

	protected static Object get(Scriptable proxy, String name)
	{
		Object value = ScriptableObject.getProperty(proxy, name);
		// A missing property comes back as null, and any JavaScript string, which Rhino may hold
		// as another CharSequence, as a java.lang.String, so assertEquals against literals works.
		return value == Scriptable.NOT_FOUND ? null : value instanceof CharSequence ? value.toString() : value;
	}

	protected static double number(Scriptable proxy, String name)
	{
		// A missing property gives null, which Rhino's toNumber turns into 0.
		return Context.toNumber(get(proxy, name));
	}

	/** The views under root, depth first, of the given type. */
	protected static List<TiProxy> views(TiProxy root, String type)
	{
		List<TiProxy> found = new ArrayList<>();
		// A match is listed before its own descendants, so get(0) is the first one in depth-first
		// order.
		for (TiProxy child : root.children) {
			if (child.type.equals(type)) {
				found.add(child);
			}
			found.addAll(views(child, type));
		}
		return found;
	}

	/** The view under root whose text or title is label. */
	protected static TiProxy view(TiProxy root, String label)
	{
		for (TiProxy child : root.children) {
			if (label.equals(get(child, "text")) || label.equals(get(child, "title"))) {
				return child;
			}
			TiProxy inner = view(child, label);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	protected static void tap(TiProxy root, String title)
	{
		// A title that matches nothing gives null from view, and fire then fails instead of doing
		// nothing.
		fire(view(root, title), "click");
	}

	/** A person's touch, click, scroll or key on the view: name with the event's keys and values. */
	protected static void fire(TiProxy view, String name, Object... keysAndValues)
	{
		Context cx = TiContext.enter();
		try {
			Scriptable event = cx.newObject(ScriptableObject.getTopLevelScope(view));
			// The varargs come in key-value pairs with String keys; an odd count fails on reading
			// the last value.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				event.put((String) keysAndValues[i], event, keysAndValues[i + 1]);
			}
			view.fireEvent(name, event);
		} finally {
			Context.exit();
		}
		// Drained after the exit so that work the listeners posted runs before the caller asserts.
		idle();
	}

	/** Opens the window's options menu and taps the item with that title. */
	protected static void menu(TiProxy window, String title)
	{
		tap(window.activity.openOptionsMenu(), title);
	}

	/** The rows that a table view shows. */
	protected static List<TiProxy> rows(TiProxy table)
	{
		List<TiProxy> rows = new ArrayList<>();
		// data is a JavaScript array whose ids are Integer indices.
		for (Object row : ((Scriptable) get(table, "data")).getIds()) {
			rows.add((TiProxy) ((Scriptable) get(table, "data")).get((Integer) row, null));
		}
		return rows;
	}
}
