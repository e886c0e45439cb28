// Stand-in for Titanium's Ti.Android module: currentActivity, the activity proxy of the context's window.
package ti.modules.titanium.android;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class AndroidModule extends TiModule
{
	public AndroidModule(TiContext context)
	{
		super(context);
		put("currentActivity", this, context.activityProxy);
	}
}
