/*
 * Checks what launch leaves behind: the application class, the properties reset at start and the
 * screen that known and unknown users land on.
 */
package jp.co.lanvolix.twitemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.appcelerator.titanium.TiProperties;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Device
{
	@Test
	public void launchBootsTheManifestsAppAndRunsAppJs()
	{
		assertEquals(TwitEmojiApplication.class, RuntimeEnvironment.getApplication().getClass());
		app = (TwitEmojiApplication) RuntimeEnvironment.getApplication();
		// Written before launch, so the assertion below shows that start-up resets it to 0.
		app.getAppProperties().setInt("tmp_my_skip", 40);
		launch();
		assertEquals("production", app.getSystemProperties().getString("ti.deploytype"));
		TiProperties properties = app.getAppProperties();
		assertEquals(0, properties.getInt("tmp_my_skip"));
		assertEquals(15, properties.getInt("my_limit"));
		assertEquals(25, properties.getInt("text_fontSize"));
	}

	@Test
	public void unknownOrMissingUserIsAskedToSignIn()
	{
		assertEquals("app://actions/oauth_start.js", url(launch()));
		assertEquals("app://actions/oauth_start.js", url(launch("mallory")));
		// A known name with a wrong pin counts as unknown.
		assertEquals("app://actions/oauth_start.js", url(launch("alice", "9999")));
	}

	@Test
	public void knownUserIsStoredAndGetsTheMainMenu()
	{
		assertEquals("app://actions/main_menu.js", url(launch("alice")));
		// The profile image and display name come from the server's user answer and are stored at
		// start.
		assertEquals("http://img.service.example/alice.png", app.getAppProperties().getString("profile_image_url"));
		assertEquals("Alice Aoki", app.getAppProperties().getString("twitter_name"));
	}

	@Test
	public void scriptMainRunsItInAFreshContext()
	{
		launch("alice");
		int open = app.windows.size();
		// Running the compiled app.js again must open a second main menu window, distinct from the
		// first.
		jp.co.lanvolix.twitemoji.js.app.main(new String[0]);
		idle();
		assertEquals(open + 1, app.windows.size());
		assertEquals("app://actions/main_menu.js", url(newest()));
		assertTrue(newest() != app.windows.get(open - 1));
	}
}
