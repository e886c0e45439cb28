// Stand-in for Titanium's Ti.Filesystem module: resourcesDirectory, the prefix of a script's path.
package ti.modules.titanium.filesystem;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;

public class FilesystemModule extends TiModule
{
	public FilesystemModule(TiContext context)
	{
		super(context);
		// Only resourcesDirectory is set, while Titanium's Ti.Filesystem also has getFile and
		// applicationDataDirectory.
		put("resourcesDirectory", this, TiContext.RESOURCES);
	}
}
