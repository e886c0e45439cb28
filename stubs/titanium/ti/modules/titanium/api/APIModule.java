// Stand-in for Titanium's Ti.API module: info writes to the Android log.
package ti.modules.titanium.api;

import android.util.Log;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

public class APIModule extends TiModule
{
	private static final String LCAT = "TiAPI";

	public APIModule(TiContext context)
	{
		super(context);
		// Only info is defined, while Titanium's Ti.API also has debug, warn and error.
		TiContext.function(this, "info", (cx, thisObj, args) -> {
			Log.i(LCAT, Context.toString(TiContext.arg(args, 0)));
			return Undefined.instance;
		});
	}
}
