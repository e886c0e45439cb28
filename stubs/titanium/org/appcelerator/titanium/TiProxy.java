// Stand-in for Titanium's view and window proxies: a JavaScript object that keeps its options as properties, its
// children and its listeners, and draws nothing. A user's touch, click, scroll or key is a fireEvent on it.
package org.appcelerator.titanium;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class TiProxy extends ScriptableObject
{
	/** Window, View, Label, Button, ..., AlertDialog, Activity, Menu, MenuItem */
	public final String type;
	public final List<TiProxy> children = new ArrayList<>();
	/** A window's activity proxy, once the window is open. */
	public TiProxy activity;
	private final TiContext context;
	private final Map<String, List<Function>> listeners = new HashMap<>();
	private boolean ready;

	public TiProxy(TiContext context, String type, Object options)
	{
		super(context.scope, ScriptableObject.getObjectPrototype(context.scope));
		this.context = context;
		this.type = type;
		if (options instanceof Scriptable) {
			Scriptable from = (Scriptable) options;
			for (Object id : from.getIds()) {
				put(id.toString(), this, ScriptableObject.getProperty(from, id.toString()));
			}
		}
		TiContext.function(this, "add", (cx, thisObj, args) -> add(args[0]));
		TiContext.function(this, "remove", (cx, thisObj, args) -> children.remove(args[0]));
		TiContext.function(this, "addEventListener", (cx, thisObj, args) -> {
			listeners.computeIfAbsent(Context.toString(args[0]), name -> new ArrayList<>()).add((Function) args[1]);
			return Undefined.instance;
		});
		TiContext.function(this, "removeEventListener", (cx, thisObj, args) ->
			listeners.getOrDefault(Context.toString(args[0]), new ArrayList<>()).remove(args[1]));
		TiContext.function(this, "fireEvent", (cx, thisObj, args) -> {
			Object event = TiContext.arg(args, 1);
			fireEvent(Context.toString(args[0]), event instanceof Scriptable ? (Scriptable) event : null);
			return Undefined.instance;
		});
		TiContext.function(this, "open", (cx, thisObj, args) -> open());
		TiContext.function(this, "close", (cx, thisObj, args) -> close());
		TiContext.function(this, "show", (cx, thisObj, args) -> show());
		TiContext.function(this, "hide", (cx, thisObj, args) -> hide());
		// setIcon is the only setter here, while Titanium's proxies give each property set and get
		// methods, such as setTitle or getText.
		TiContext.function(this, "setIcon", (cx, thisObj, args) -> {
			put("icon", this, args[0]);
			return Undefined.instance;
		});
		// A web view here has no page, so a script it runs gives no value.
		TiContext.function(this, "evalJS", (cx, thisObj, args) -> Undefined.instance);
		ready = true;
	}

	@Override
	public String getClassName()
	{
		return type;
	}

	/** Setting a web view's url navigates it: beforeload, then load. */
	@Override
	public void put(String name, Scriptable start, Object value)
	{
		super.put(name, start, value);
		if (ready && type.equals("WebView") && name.equals("url")) {
			fireEvent("beforeload", null);
			fireEvent("load", null);
		}
	}

	/** A menu's add makes an item from its options; a view's add takes a child. */
	private Object add(Object child)
	{
		TiProxy proxy = type.equals("Menu") ? new TiProxy(context, "MenuItem", child) : (TiProxy) child;
		children.add(proxy);
		return type.equals("Menu") ? proxy : Undefined.instance;
	}

	/** Opens this window; a window with a url runs that script in a new context of its own. */
	public Object open()
	{
		// Titanium's window fires an open event once it is opened, but this stub fires none; a url
		// script runs at once in a new context.
		context.app.windows.add(this);
		Object url = get("url", this);
		if (url instanceof CharSequence) {
			new TiContext(this).run(url.toString());
		}
		return Undefined.instance;
	}

	public Object close()
	{
		fireEvent("close", null);
		context.app.windows.remove(this);
		if (ScriptRuntime.toBoolean(get("exitOnClose", this)) && context.activity != null) {
			context.activity.finish();
		}
		return Undefined.instance;
	}

	public Object show()
	{
		put("visible", this, Boolean.TRUE);
		if (type.equals("AlertDialog")) {
			context.app.dialogs.add(this);
		}
		return Undefined.instance;
	}

	public Object hide()
	{
		put("visible", this, Boolean.FALSE);
		context.app.dialogs.remove(this);
		return Undefined.instance;
	}

	/** Opening an activity's options menu: its onCreateOptionsMenu fills the menu that this returns. */
	public TiProxy openOptionsMenu()
	{
		TiProxy menu = new TiProxy(context, "Menu", null);
		Object create = get("onCreateOptionsMenu", this);
		if (create instanceof Function) {
			Context cx = TiContext.enter();
			try {
				Scriptable event = cx.newObject(context.scope);
				event.put("menu", event, menu);
				((Function) create).call(cx, context.scope, this, new Object[] { event });
			} finally {
				Context.exit();
			}
		}
		return menu;
	}

	/**
	 * Calls the listeners of name with event (or a new one), whose source is this proxy. A row's click carries
	 * the row; a dialog's click carries cancel, true for the cancel button's index, and dismisses the dialog.
	 */
	public void fireEvent(String name, Scriptable event)
	{
		Context cx = TiContext.enter();
		try {
			Scriptable e = event != null ? event : cx.newObject(context.scope);
			if (!e.has("source", e)) {
				e.put("source", e, this);
			}
			e.put("type", e, name);
			if (type.equals("TableViewRow") && !e.has("row", e)) {
				e.put("row", e, this);
			}
			if (type.equals("AlertDialog") && name.equals("click")) {
				Object index = e.get("index", e);
				e.put("cancel", e, index != NOT_FOUND && ScriptRuntime.eq(index, get("cancel", this)));
				context.app.dialogs.remove(this);
			}
			for (Function listener : new ArrayList<>(listeners.getOrDefault(name, new ArrayList<>()))) {
				listener.call(cx, context.scope, this, new Object[] { e });
			}
		} finally {
			Context.exit();
		}
	}

}
