// Stand-in for Titanium's TiContext: one JavaScript scope (the root's or a window's) whose Ti and Titanium name
// the modules booted for it, with the globals alert and setTimeout. Scripts are the compiled classes in
// <application package>.js, named by their path.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class TiContext
{
	/** Titanium.Filesystem.resourcesDirectory: a script path may start with it. */
	public static final String RESOURCES = "app://";

	/** The body of a function that Java gives to JavaScript. */
	public interface Body
	{
		Object call(Context cx, Scriptable thisObj, Object[] args);
	}

	public final TiApplication app;
	public final Activity activity;
	/** Ti.UI.currentWindow: null in a root context. */
	public final TiProxy window;
	/** Ti.Android.currentActivity. */
	public final TiProxy activityProxy;
	public final Scriptable scope;

	public TiContext(TiProxy window)
	{
		app = TiApplication.getInstance();
		activity = app.rootActivity;
		this.window = window;
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
			activityProxy = new TiProxy(this, "Activity", null);
			if (window != null) {
				window.activity = activityProxy;
			}
			if (app.appEvents == null) {
				app.appEvents = new TiProxy(this, "App", null);
			}
			app.modules.clear();
			app.bootModules(this);
			Scriptable ti = cx.newObject(scope);
			for (TiModule module : app.modules) {
				ti.put(module.getName(), ti, module);
			}
			function(ti, "include", (c, thisObj, args) -> run(Context.toString(args[0])));
			scope.put("Ti", scope, ti);
			scope.put("Titanium", scope, ti);
			function(scope, "alert", (c, thisObj, args) -> {
				TiProxy dialog = new TiProxy(this, "AlertDialog", null);
				dialog.put("message", dialog, Context.toString(arg(args, 0)));
				dialog.show();
				return Undefined.instance;
			});
			// setTimeout returns undefined in this stub, unlike Titanium, whose setTimeout returns
			// a timer id that clearTimeout takes.
			function(scope, "setTimeout", (c, thisObj, args) -> {
				post((Function) args[0], scope, Context.emptyArgs, (long) Context.toNumber(arg(args, 1)));
				return Undefined.instance;
			});
		} finally {
			Context.exit();
		}
	}

	/** Enters Rhino on this thread; every enter is paired with Context.exit(). */
	public static Context enter()
	{
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.getWrapFactory().setJavaPrimitiveWrap(false);
		return cx;
	}

	public static Object arg(Object[] args, int index)
	{
		return args.length > index ? args[index] : Undefined.instance;
	}

	/** Gives owner a JavaScript function named name that runs body. */
	public static void function(Scriptable owner, String name, Body body)
	{
		Scriptable top = ScriptableObject.getTopLevelScope(owner);
		ScriptableObject.putProperty(owner, name, new BaseFunction(top, ScriptableObject.getFunctionPrototype(top))
		{
			@Override
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
			{
				return body.call(cx, thisObj, args);
			}

			@Override
			public String getFunctionName()
			{
				return name;
			}
		});
	}

	/** Calls fn on the main looper after delay milliseconds. */
	public void post(Function fn, Scriptable thisObj, Object[] args, long delay)
	{
		new Handler(Looper.getMainLooper()).postDelayed(() -> call(fn, thisObj, args), delay);
	}

	public Object call(Function fn, Scriptable thisObj, Object[] args)
	{
		Context cx = enter();
		try {
			return fn.call(cx, scope, thisObj, args);
		} finally {
			Context.exit();
		}
	}

	/** Runs the script that path names (app.js, app://libs/db_pro.js, ...) in this context's scope. */
	public Object run(String path)
	{
		String name = path.startsWith(RESOURCES) ? path.substring(RESOURCES.length()) : path;
		name = name.replaceFirst("^/+", "").replaceFirst("\\.js$", "").replace('/', '_');
		try {
			Class<?> script = Class.forName(app.getClass().getPackage().getName() + ".js." + name, true, getClass().getClassLoader());
			return run((Script) script.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no script for " + path, e);
		}
	}

	public Object run(Script script)
	{
		Context cx = enter();
		try {
			return script.exec(cx, scope);
		} finally {
			Context.exit();
		}
	}
}
