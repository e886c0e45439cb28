/*
 * Implements one Rhino function class that plays three roles, chosen by the id field: 0 runs the
 * top-level script, 1 is the Dispatch_pro constructor, and 2 is its get_js method. The script body
 * defines Dispatch_pro and immediately builds one dispatch_pro instance with new. The constructor
 * runs in its own activation scope, where it binds res_dir, act_dir and a name-to-path table
 * called list. It then attaches a get_js function whose parent scope is that activation, so get_js
 * reaches list through the closure. Every invocation enters through call, which dispatches on id.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class libs_dispatch_pro extends NativeFunction implements Script
{
	/**
	 * Holds the top-level script instance: scriptMain sets it on the constructor function, and the
	 * constructor copies it onto each get_js it creates.
	 */
	private libs_dispatch_pro outer;
	/**
	 * Selects both the body that call runs and the parameter metadata reported to Rhino: 0 is the
	 * script, 1 the constructor, 2 get_js.
	 */
	private int id;

	static private Object dispatchProConstructor(libs_dispatch_pro f, Context cx, Scriptable parent, Scriptable thisObj, Object[] args)
	{
		// The activation object holds the constructor's variables res_dir, act_dir and list, with
		// the script scope as its parent.
		Scriptable local = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), args);
		// Entering must be paired with the exit in the finally block, so that Rhino's activation
		// stack stays balanced even when a Titanium property lookup throws.
		ScriptRuntime.enterActivationFunction(cx, local);
		// Paths are built by JavaScript string concatenation: if resourcesDirectory were "R/",
		// act_dir becomes "R/actions/" and list.login becomes "R/actions/login.js". The int array
		// of zeros marks all 18 entries as plain properties rather than getters or setters.
		try {
			//var res_dir = Titanium.Filesystem.resourcesDirectory;
			ScriptRuntime.setName(ScriptRuntime.bind(cx, local, "res_dir"),
			ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, local,
						"Titanium"
					), 
					"Filesystem", cx, local
				), 
				"resourcesDirectory", cx, local
			), cx, local,  "res_dir");//res_dir
			//var act_dir = Titanium.Filesystem.resourcesDirectory+"actions/";
			ScriptRuntime.setName(ScriptRuntime.bind(cx, local, "act_dir"),
			ScriptRuntime.add(
				ScriptRuntime.getObjectProp(
					ScriptRuntime.getObjectProp(
						ScriptRuntime.name(cx, local,
							"Titanium"
						), 
						"Filesystem", cx, local
					), 
					"resourcesDirectory", cx, local
				) , 
				"actions/"
			), cx, local,  "act_dir");//act_dir
			// list maps each action name to act_dir + "<name>.js"
			ScriptRuntime.setName(ScriptRuntime.bind(cx, local, "list"),
			ScriptRuntime.newObjectLiteral(
				new Object[] {
					"index",
					"login",
					"logout",
					"decos",
					"decoshow",
					"post",
					"search",
					"decosrc",
					"picuploader",
					"capture",
					"twitter",
					"oauth_start",
					"oauth_web",
					"oauth_remember",
					"good_user",
					"main_menu",
					"timeline",
					"deco_detail"
				}, 
				new Object[] {
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"index.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"login.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"logout.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"decos.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"decoshow.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"post.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"search.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"decosrc.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"picuploader.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"capture.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"twitter.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"oauth_start.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"oauth_web.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"oauth_remember.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"good_user.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"main_menu.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"timeline.js"
					),
					ScriptRuntime.add(
						ScriptRuntime.name(cx, local, "act_dir"), 
						"deco_detail.js"
					)
				}, 
				new int[] {
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0
				}, 
				cx, local
			), cx, local,  "list");//list
			// this.get_js = function(dest) { ... } looking up dest in list
			{
				// Creating get_js with local as its scope gives each Dispatch_pro instance its own
				// closure over list.
				libs_dispatch_pro obj = new libs_dispatch_pro(local, cx, 2);
				obj.outer = f.outer;
				ScriptRuntime.setObjectProp(thisObj, "get_js", obj, cx);
			}//this.get_js
			// Because the constructor returns undefined, new yields thisObj, which now carries
			// get_js.
			return Undefined.instance;
		}
		finally {
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	static private Object getJs(libs_dispatch_pro f, Context cx, Scriptable parent, Scriptable thisObj, Object[] args)
	{
		// The parent scope is the constructor's activation, so the name "list" resolves there.
		Scriptable local = f.getParentScope();
		// A missing argument is padded with undefined, so get_js() looks up list["undefined"],
		// finds nothing, and returns null. By contrast, get_js("timeline") returns act_dir +
		// "timeline.js".
		Object dest = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
		// Returns list[dest] if it is truthy, else null
		return !ScriptRuntime.toBoolean(ScriptRuntime.getObjectElem(
			ScriptRuntime.name(cx, local, "list"), 
			dest, cx, local
			)) ? null : ScriptRuntime.getObjectElem(
			ScriptRuntime.name(cx, local, "list"), 
			dest, cx, local
			);
	}

	/**
	 * This body always returns undefined.
	 */
	static private Object scriptMain(libs_dispatch_pro f, Context cx, Scriptable parent, Scriptable thisObj, Object[] args)
	{
		// Declares the script's top-level vars in parent before the body runs; false marks it as
		// not an eval.
		ScriptRuntime.initScript(f, thisObj, cx, parent, false);
		Scriptable local = parent;
		//var Dispatch_pro = function(){ ... };
		{
			// Id 1 makes this instance the constructor, and its outer field points back at the
			// running script.
			libs_dispatch_pro obj = new libs_dispatch_pro(local, cx, 1);
			obj.outer = f;
			ScriptRuntime.setName(ScriptRuntime.bind(cx, local, "Dispatch_pro"), obj, cx, local,  "Dispatch_pro");//Dispatch_pro
		}
		//var dispatch_pro = new Dispatch_pro;
		ScriptRuntime.setName(ScriptRuntime.bind(cx, local, "dispatch_pro"), 
			ScriptRuntime.newObject(
				ScriptRuntime.name(cx, local, "Dispatch_pro"), cx, local, ScriptRuntime.emptyArgs
			), cx, local,  "dispatch_pro");//dispatch_pro
		return Undefined.instance;
	}

	/**
	 * Direct call.
	 */
	public
	libs_dispatch_pro()
	{
		// Id 0 makes call run scriptMain; main uses this form.
		this.id = 0;
	}

	public
	libs_dispatch_pro(Scriptable scope, Context cx, int id)
	{
		this.id = id;
		// Both branches perform the same initScriptFunction, so only id differs between instances.
		switch (id) {
		case 2:
			initGetJs(cx, scope);
			break;
		default:
			initDefault(cx, scope);
			break;
		}
	}

	private final void initDefault(Context cx, Scriptable parent)
	{
		initScriptFunction(cx, parent);
	}

	private final void initGetJs(Context cx, Scriptable parent)
	{
		initScriptFunction(cx, parent);
	}

	public static void main(String[] args)
	{
		TiScriptRunner.main(new libs_dispatch_pro(), args);
	}

	@Override
	public final Object call(Context cx, Scriptable parent, Scriptable thisObj, Object[] args)
	{
		// Without an active top call, doTopCall establishes one and re-enters call, which then
		// dispatches on id.
		if (!ScriptRuntime.hasTopCall(cx)) return ScriptRuntime.doTopCall(this, cx, parent, thisObj, args);
		switch (id) {
		case 1:
			return dispatchProConstructor(this, cx, parent, thisObj, args);
		case 2:
			return getJs(this, cx, parent, thisObj, args);
		default:
			return scriptMain(this, cx, parent, thisObj, args);
		}
	}

	@Override
	public final Object exec(Context cx, Scriptable scope)
	{
		// Runs the script with scope serving as both parent and this; scriptMain never reads args,
		// so null is accepted.
		return call(cx, scope, scope, null);
	}

	@Override
	public String getFunctionName()
	{
		return "";
	}

	@Override
	public int getLanguageVersion()
	{
		return Context.VERSION_DEFAULT;
	}

	@Override
	public int getParamAndVarCount()
	{
		// These counts match getParamOrVarName: get_js has dest, the constructor has res_dir,
		// act_dir and list, and the script has Dispatch_pro and dispatch_pro.
		switch (id) {
		case 2:
			return 1;
		case 1:
			return 3;
		default:
			return 2;
		}
	}

	@Override
	public int getParamCount()
	{
		// Only get_js declares a parameter (dest); the other two bodies take none.
		switch (id) {
		case 2:
			return 1;
		case 1:
			return 0;
		default:
			return 0;
		}
	}

	@Override
	public boolean getParamOrVarConst(int index)
	{
		return false;
	}

	@Override
	public String getParamOrVarName(int index)
	{
		// Index 0 falls to the default branches, giving "res_dir" for the constructor and
		// "Dispatch_pro" for the script.
		switch (id) {
		case 2:
			return "dest";
		case 1:
			switch (index) {
			case 1:
				return "act_dir";
			case 2:
				return "list";
			default:
				return "res_dir";
			}
		default:
			switch (index) {
			case 1:
				return "dispatch_pro";
			default:
				return "Dispatch_pro";
			}
		}
	}

}
