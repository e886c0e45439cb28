/*
 * Starts the Titanium application. After the base setup it installs this app's metadata and
 * stylesheet, then lets the runtime finish creation. bootModules supplies the list of Titanium
 * modules to load.
 */
package jp.co.lanvolix.twitemoji;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

public final class TwitEmojiApplication extends TiApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// appInfo is assigned before postAppInfo runs, so that step sees this app's metadata
		// rather than an unset field.
		appInfo = new TwitEmojiAppInfo(this);
		postAppInfo();

		stylesheet = new ApplicationStylesheet();
		// postOnCreate comes last, once appInfo and stylesheet are both set.
		postOnCreate();
	}

	@Override
	protected void bootModules(TiContext tiContext) {
		modules.add(new ti.modules.titanium.xml.XMLModule(tiContext));
		modules.add(new ti.modules.titanium.network.NetworkModule(tiContext));
		modules.add(new ti.modules.titanium.database.DatabaseModule(tiContext));
		modules.add(new ti.modules.titanium.locale.LocaleModule(tiContext));
		modules.add(new ti.modules.titanium.media.MediaModule(tiContext));
		modules.add(new ti.modules.titanium.app.AppModule(tiContext));
		modules.add(new ti.modules.titanium.analytics.AnalyticsModule(tiContext));
		modules.add(new ti.modules.titanium.json.JSONModule(tiContext));
		modules.add(new ti.modules.titanium.api.APIModule(tiContext));
		modules.add(new ti.modules.titanium.ui.UIModule(tiContext));
		modules.add(new ti.modules.titanium.filesystem.FilesystemModule(tiContext));
		modules.add(new ti.modules.titanium.android.AndroidModule(tiContext));
	}
}
