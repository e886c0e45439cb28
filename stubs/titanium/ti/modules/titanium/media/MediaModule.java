// Stand-in for Titanium's Ti.Media module: no twit-emoji script uses it, so it is only its class.
package ti.modules.titanium.media;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class MediaModule extends TiModule
{
	public MediaModule(TiContext context)
	{
		super(context);
	}
}
