// Stand-in for Titanium's Ti.XML module: no twit-emoji script uses it, so it is only its class.
package ti.modules.titanium.xml;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class XMLModule extends TiModule
{
	public XMLModule(TiContext context)
	{
		super(context);
	}
}
