// Stand-in for Titanium's Ti.App module: Properties on the app's SharedPreferences, and events that every
// context shares.
package ti.modules.titanium.app;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.TiProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class AppModule extends TiModule
{
	public AppModule(TiContext context)
	{
		super(context);
		TiProperties properties = context.app.getAppProperties();
		Scriptable js = Context.getCurrentContext().newObject(context.scope);
		// A second, default argument to getString or getInt is ignored here, while Titanium's
		// Properties return that default when the key is not stored.
		TiContext.function(js, "getString", (cx, thisObj, args) -> properties.getString(Context.toString(args[0])));
		TiContext.function(js, "getInt", (cx, thisObj, args) -> properties.getInt(Context.toString(args[0])));
		TiContext.function(js, "setString", (cx, thisObj, args) -> {
			properties.setString(Context.toString(args[0]), Context.toString(args[1]));
			return Undefined.instance;
		});
		TiContext.function(js, "setInt", (cx, thisObj, args) -> {
			properties.setInt(Context.toString(args[0]), ScriptRuntime.toInt32(args[1]));
			return Undefined.instance;
		});
		put("Properties", this, js);
		TiProxy events = context.app.appEvents;
		put("addEventListener", this, events.get("addEventListener", events));
		put("fireEvent", this, events.get("fireEvent", events));
	}
}
