// Stand-in for Titanium's TiApplication, written from what TwitEmojiApplication and the scripts call.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public abstract class TiApplication extends Application
{
	private static final String LCAT = "TiApplication";
	private static TiApplication instance;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	/** The modules that the last bootModules call made. */
	protected final List<TiModule> modules = new ArrayList<>();

	/** The windows that are open, in the order they opened. */
	public final List<TiProxy> windows = new ArrayList<>();
	/** The dialogs that are shown (AlertDialog.show and alert). */
	public final List<TiProxy> dialogs = new ArrayList<>();
	/** Holds the Ti.App listeners, which every context shares. */
	public TiProxy appEvents;
	Activity rootActivity;
	private TiProperties systemProperties;
	private TiProperties appProperties;

	public static TiApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	protected void postAppInfo()
	{
		Log.i(LCAT, appInfo.getName() + " " + appInfo.getVersion() + " (" + appInfo.getId() + ")");
	}

	protected void postOnCreate()
	{
		Log.i(LCAT, "stylesheet " + stylesheet.getClass().getName());
	}

	/** Adds to modules a fresh instance of each module for the given context. */
	protected abstract void bootModules(TiContext tiContext);

	public TiProperties getSystemProperties()
	{
		if (systemProperties == null) {
			systemProperties = new TiProperties(this, "titanium.system");
		}
		return systemProperties;
	}

	public TiProperties getAppProperties()
	{
		if (appProperties == null) {
			appProperties = new TiProperties(this, "titanium");
		}
		return appProperties;
	}
}
