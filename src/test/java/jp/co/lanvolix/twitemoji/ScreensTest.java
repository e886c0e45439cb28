/*
 * Checks the small screens reached from the main menu by tapping through them as alice and reading
 * view properties, app properties and the app's SQLite users table.
 */
package jp.co.lanvolix.twitemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.List;
import org.appcelerator.titanium.TiProxy;
import org.junit.Test;

/** decoshow, the main menu, good_user, twitter and login (user search). */
public class ScreensTest extends Device
{
	@Test
	public void decoshowSquareFollowsTouchmove()
	{
		TiProxy square = open("decoshow").children.get(0);
		fire(square, "touchmove", "x", 30, "y", 40);
		// A touch at 30,40 must put the square at left 155 and top 215, that is 125 and 175 beyond
		// the touch point.
		assertEquals(155, number(square, "left"), 0);
		assertEquals(215, number(square, "top"), 0);
	}

	@Test
	public void menuButtonsOpenTheirScreens()
	{
		TiProxy menu = launch("alice");
		for (String screen : new String[] { "timeline", "index", "login", "decoshow", "good_user" }) {
			tap(menu, screen);
			assertEquals("app://actions/" + screen + ".js", url(newest()));
		}
		// The last screen opened must hold the menu window as my_menu_win.
		assertEquals(menu, get(newest(), "my_menu_win"));
	}

	@Test
	public void goodUserDeleteAsksThenClearsOnOkOnly()
	{
		TiProxy settings = open("good_user");
		assertEquals("設定", get(settings.children.get(0).children.get(0), "text"));
		assertTrue(String.valueOf(get(settings.children.get(1), "text")).endsWith("alice.1234@decomail.example"));
		tap(settings, "ユーザ情報を削除");
		// Index 1 of the confirm dialog must keep the user and the window; index 0 must blank both
		// stored values and open the sign-in start.
		fire(app.dialogs.get(0), "click", "index", 1);
		assertEquals("alice", app.getAppProperties().getString("screen_name"));
		assertEquals(settings, newest());
		tap(settings, "ユーザ情報を削除");
		fire(app.dialogs.get(0), "click", "index", 0);
		assertEquals("", app.getAppProperties().getString("screen_name"));
		assertEquals("", app.getAppProperties().getString("email_pin"));
		assertEquals("app://actions/oauth_start.js", url(newest()));
	}

	@Test
	public void quitClosesTheScreen()
	{
		TiProxy settings = open("good_user");
		menu(settings, "Quit");
		assertFalse(app.windows.contains(settings));
		TiProxy login = open("login");
		menu(login, "Quit");
		assertFalse(app.windows.contains(login));
	}

	@Test
	public void twitterShowsTheStoredAccount()
	{
		tap(open("index"), "detail");
		TiProxy account = newest();
		assertEquals("app://actions/twitter.js", url(account));
		assertEquals("http://img.service.example/alice.png", get(account.children.get(0), "image"));
		assertEquals("Alice Aoki", get(account.children.get(1), "text"));
		assertEquals("@alice", get(account.children.get(2), "text"));
	}

	@Test
	public void draggedImageSnapsToTheSlotItCoversElseGoesBack()
	{
		// The fourth ImageView is dragged twice and both drags must end at 35,235: the first by
		// snapping to the slot it covers, the second by going back to where the first left it.
		TiProxy image = views(open("login"), "ImageView").get(3);
		fire(image, "touchstart");
		fire(image, "touchmove", "x", -40, "y", 30);
		fire(image, "touchend", "x", 25, "y", 25);
		assertEquals(35, number(image, "left"), 0);
		assertEquals(235, number(image, "top"), 0);
		fire(image, "touchstart");
		fire(image, "touchmove", "x", 25, "y", 125);
		fire(image, "touchend", "x", 25, "y", 25);
		assertEquals(35, number(image, "left"), 0);
		assertEquals(235, number(image, "top"), 0);
	}

	private TiProxy search(String name)
	{
		TiProxy login = open("login");
		TiProxy field = views(login, "TextField").get(0);
		field.put("value", field, name);
		tap(login, "Login");
		// Each call opens a fresh login screen and returns the label that the script keeps as
		// my_messageLabel.
		return (TiProxy) get(login, "my_messageLabel");
	}

	private List<String> savedUsers()
	{
		List<String> users = new java.util.ArrayList<>();
		try (SQLiteDatabase db = app.openOrCreateDatabase("twitemoji", 0, null);
			Cursor rows = db.rawQuery("SELECT * FROM users", null)) {
			while (rows.moveToNext()) {
				// A row reads as its first column, a space and its second, so bob's row starts
				// "bob {" and carries his name in the text after it.
				users.add(rows.getString(0) + " " + rows.getString(1));
			}
		}
		return users;
	}

	@Test
	public void userSearchSavesAKnownNameAndReportsAnUnknownOne()
	{
		TiProxy message = search("bob");
		assertEquals(1, savedUsers().size());
		assertTrue(savedUsers().get(0).startsWith("bob {"));
		assertTrue(savedUsers().get(0).contains("Bob Baba"));
		assertEquals("this is", get(message, "text"));
		message = search("nobody");
		// An unknown name must add no row and set the label to the not-found text.
		assertEquals(1, savedUsers().size());
		assertEquals("ユーザーが存在していない", get(message, "text"));
	}

	@Test
	public void blankUserSearchSendsNothing()
	{
		TiProxy message = search("   ");
		// A name of only spaces must leave the label with the same text that a successful search
		// gives.
		assertEquals("this is", get(message, "text"));
	}
}
