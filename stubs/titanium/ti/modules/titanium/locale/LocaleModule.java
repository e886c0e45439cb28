// Stand-in for Titanium's Ti.Locale module: no twit-emoji script uses it, so it is only its class.
package ti.modules.titanium.locale;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class LocaleModule extends TiModule
{
	public LocaleModule(TiContext context)
	{
		super(context);
	}
}
