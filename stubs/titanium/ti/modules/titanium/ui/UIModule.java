// Stand-in for Titanium's Ti.UI module: currentWindow, the create functions the screens call (each makes a
// TiProxy of that type from its options), Clipboard on Android's ClipboardManager, and the constants read.
package ti.modules.titanium.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;
import org.appcelerator.titanium.TiProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class UIModule extends TiModule
{
	private static final String[] TYPES = { "Window", "View", "Label", "Button", "ImageView", "TableView",
		"TableViewRow", "SearchBar", "Slider", "TextField", "WebView", "ScrollView", "AlertDialog",
		"ActivityIndicator" };

	public UIModule(TiContext context)
	{
		super(context);
		put("currentWindow", this, context.window);
		for (String type : TYPES) {
			TiContext.function(this, "create" + type, (cx, thisObj, args) ->
				new TiProxy(context, type, TiContext.arg(args, 0)));
		}
		Context cx = Context.getCurrentContext();
		Scriptable clipboard = cx.newObject(context.scope);
		// Only setText is defined, while Titanium's Ti.UI.Clipboard also has getText, hasText and
		// clearText.
		TiContext.function(clipboard, "setText", (c, thisObj, args) -> {
			ClipboardManager manager = (ClipboardManager) context.app.getSystemService(
				android.content.Context.CLIPBOARD_SERVICE);
			manager.setPrimaryClip(ClipData.newPlainText("text", Context.toString(args[0])));
			return Undefined.instance;
		});
		put("Clipboard", this, clipboard);
		put("PORTRAIT", this, 1);
		put("LANDSCAPE_LEFT", this, 2);
		put("LANDSCAPE_RIGHT", this, 3);
		put("INPUT_BORDERSTYLE_ROUNDED", this, 1);
		Scriptable style = cx.newObject(context.scope);
		style.put("PLAIN", style, 0);
		Scriptable iPhone = cx.newObject(context.scope);
		iPhone.put("ActivityIndicatorStyle", iPhone, style);
		put("iPhone", this, iPhone);
	}
}
