/*
 * Gives the Titanium runtime fixed application metadata through ITiAppInfo getters, each returning
 * a constant, and sets the deploy type to production when constructed.
 */
package jp.co.lanvolix.twitemoji;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class TwitEmojiAppInfo
	implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

	/**
	 * Construction has a side effect: it writes ti.deploytype into the application's system
	 * properties, so creating this object changes an app-wide setting.
	 */
	public TwitEmojiAppInfo(TiApplication app) {
		app.getSystemProperties().setString("ti.deploytype", "production");

	}

	public String getId() {
		return "jp.co.examplecorp.twitemoji";
	}

	public String getName() {
		return "twit-emoji";
	}

	public String getVersion() {
		return "1.0";
	}

	public String getPublisher() {
		return "examplecorp";
	}

	public String getUrl() {
		return "not specified";
	}

	public String getCopyright() {
		return "2011 by examplecorp";
	}

	public String getDescription() {
		return "not specified";
	}

	public String getIcon() {
		return "icon_android_1.png";
	}

	/**
	 * Analytics is reported as enabled, matching the AnalyticsModule that TwitEmojiApplication
	 * boots.
	 */
	public boolean isAnalyticsEnabled() {
		return true;
	}

	public String getGUID() {
		return "YOUR_APP_GUID";
	}

	public boolean isFullscreen() {
		return false;
	}

	public boolean isNavBarHidden() {
		return false;
	}
}
