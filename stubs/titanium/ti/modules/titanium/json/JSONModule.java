// Stand-in for Titanium's Ti.JSON module: no twit-emoji script uses it, so it is only its class.
package ti.modules.titanium.json;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class JSONModule extends TiModule
{
	public JSONModule(TiContext context)
	{
		super(context);
	}
}
