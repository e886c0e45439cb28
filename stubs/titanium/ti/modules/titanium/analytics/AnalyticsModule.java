// Stand-in for Titanium's Ti.Analytics module: no twit-emoji script uses it, so it is only its class.
package ti.modules.titanium.analytics;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class AnalyticsModule extends TiModule
{
	public AnalyticsModule(TiContext context)
	{
		super(context);
	}
}
