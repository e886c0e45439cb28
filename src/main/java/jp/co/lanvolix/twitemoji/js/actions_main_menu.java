/*
 * Builds the main menu in the current window: it includes common.js from the resources directory,
 * then stacks one button per screen name, each wired to a click handler that opens that screen's
 * window. One Java class serves as both the script and the handler, and call picks which body runs
 * from functionId. Each handler is created with the script's scope as its parent, so onClick finds
 * Ti, dispatch_pro and win there rather than in its own arguments. A screen name travels from the
 * screens array into the button's my_screen property and comes back out through the click event's
 * source.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * actions/main_menu.js: one button per screen, each opening a window on dispatch_pro.get_js of its name. Ids: 0
 * the script and 1 the buttons' click handler.
 */
public class actions_main_menu extends NativeFunction implements Script
{
	/**
	 * Button layout numbers: the first top, the step between tops, the height and the width. The
	 * top is 70 + 60*i, so i=0 gives 70 and i=4 gives 310.
	 */
	private static Integer INT_70 = new Integer(70);
	private static Integer INT_60 = new Integer(60);
	private static Integer INT_50 = new Integer(50);
	private static Integer INT_250 = new Integer(250);

	/**
	 * Set on every click handler that runScript creates, to the script instance that created it.
	 */
	private actions_main_menu parent;
	/**
	 * 0 runs the script body and 1 the click handler; it also selects the variable names and
	 * counts reported to Rhino.
	 */
	private int functionId;

	private static Object runScript(actions_main_menu function, Context cx, Scriptable scope, Scriptable thisObj,
			Object[] args)
	{
		// initScript declares the names from getParamOrVarName in scope, so it has to run before
		// any of them is bound or set below.
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		// The path is resourcesDirectory joined with "common.js" by string concatenation; the
		// include runs first so the names it defines are in the shared scope before any button is
		// built.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope,
						"Titanium"), "Filesystem", cx, scope), "resourcesDirectory", cx, scope), "common.js"), cx, scope);
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx,
				scope), cx, scope, "win");
		// Array order is button order from top to bottom; one more name adds one more button 60
		// lower.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "screens"), OptRuntime.newArrayLiteral(new Object[]
		{ "timeline", "index", "login", "decoshow", "good_user" }, null, 0, cx, scope), cx, scope, "screens");
		// Each button keeps its screen's name as my_screen; the one handler reads it from e.source.
		for (ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "i"), OptRuntime.zeroObj, cx, scope, "i");
				ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, scope, "i"), ScriptRuntime.getObjectProp(
						ScriptRuntime.name(cx, scope, "screens"), "length", cx, scope));
				ScriptRuntime.nameIncrDecr(scope, "i", cx, Node.POST_FLAG))
		{
			// The same value becomes both the button's visible title and the my_screen value that
			// the click reads back.
			Object screen = ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, scope, "screens"),
					ScriptRuntime.name(cx, scope, "i"), cx, scope);
			// top is computed as a double through toNumber, so i=3 gives 70 + 180 = 250; a height
			// of 50 against a step of 60 leaves 10 between buttons.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "button"), OptRuntime.call1(
					ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"),
							"UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "title", "top", "width", "height", "my_screen" }, new Object[]
					{ screen, ScriptRuntime.add(INT_70, OptRuntime.wrapDouble(ScriptRuntime.toNumber(INT_60)
							* ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "i"))), cx), INT_250, INT_50, screen },
							new int[]
							{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "button");
			Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "button"),
					"addEventListener", cx, scope);
			// lastStoredScriptable holds the button as this only until the next property lookup,
			// so it is read at once.
			Scriptable buttonThis = ScriptRuntime.lastStoredScriptable(cx);
			// Each button gets its own handler, but all of them behave alike because the button is
			// identified through e.source.
			actions_main_menu clickHandler = new actions_main_menu(scope, cx, 1);
			clickHandler.parent = function;
			OptRuntime.call2(addEventListener, buttonThis, "click", clickHandler, cx, scope);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
					ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "button"), cx, scope);
		}
		return Undefined.instance;
	}

	// click: opens the screen of the clicked button; good_user's window also gets the stored user and this menu
	private static Object onClick(actions_main_menu function, Context cx, Scriptable scope, Scriptable thisObj,
			Object[] args)
	{
		// Names resolve in the scope the handler was created with, the script's scope, not in the
		// scope the caller passes.
		Scriptable parentScope = function.getParentScope();
		// Padding to one argument makes e undefined when no event is passed, instead of reading
		// past the array.
		Object e = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
		Object screen = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope),
				"my_screen", cx, parentScope);
		// The window's url comes from dispatch_pro.get_js(screen); it is opened only at the end,
		// after any extra properties are set on it.
		Object screenWin = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createWindow", cx, parentScope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "url" }, new Object[]
				{ OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
						"dispatch_pro"), "get_js", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), screen, cx,
						parentScope) }, new int[]
				{ 0 }, cx, parentScope), cx, parentScope);
		// eq is loose JavaScript equality, so the match does not require an identical string
		// object.
		if (ScriptRuntime.eq(screen, "good_user"))
		{
			ScriptRuntime.setObjectProp(screenWin, "my_screen_name", OptRuntime.call1(
					ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx,
							parentScope), "getString", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
					"screen_name", cx, parentScope), cx);
			ScriptRuntime.setObjectProp(screenWin, "my_email_pin", OptRuntime.call1(
					ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx,
							parentScope), "getString", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
					"email_pin", cx, parentScope), cx);
			// win is the menu window that runScript bound in the script scope; the good_user
			// window receives it as my_menu_win.
			ScriptRuntime.setObjectProp(screenWin, "my_menu_win", ScriptRuntime.name(cx, parentScope, "win"), cx);
		}
		OptRuntime.callProp0(screenWin, "open", cx, parentScope);
		return Undefined.instance;
	}

	/**
	 * Runs the top-level script (see main); functionId stays 0.
	 */
	public actions_main_menu()
	{
		functionId = 0;
	}

	/**
	 * Makes a nested function: the id is set first, then initScriptFunction ties it to the given
	 * parent scope.
	 */
	public actions_main_menu(Scriptable scope, Context cx, int id)
	{
		functionId = id;
		initScriptFunction(cx, scope);
	}

	public static void main(String[] args)
	{
		TiScriptRunner.main(new actions_main_menu(), args);
	}

	@Override
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// When no top-level call is active, doTopCall starts one and calls back into this method,
		// so the dispatch below always runs inside a top call.
		if (!ScriptRuntime.hasTopCall(cx))
		{
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		return functionId == 1 ? onClick(this, cx, scope, thisObj, args) : runScript(this, cx, scope, thisObj, args);
	}

	@Override
	public final Object exec(Context cx, Scriptable scope)
	{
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
		// The handler has e, screen and screen_win; the script has win, screens, i and button.
		return functionId == 1 ? 3 : 4;
	}

	@Override
	public int getParamCount()
	{
		return functionId == 1 ? 1 : 0;
	}

	@Override
	public boolean getParamOrVarConst(int index)
	{
		return false;
	}

	@Override
	public String getParamOrVarName(int index)
	{
		if (functionId == 1)
		{
			return switch (index) {
			case 1: yield "screen";
			case 2: yield "screen_win";
			default: yield "e";
			};
		}
		return switch (index) {
		case 1: yield "screens";
		case 2: yield "i";
		case 3: yield "button";
		default: yield "win";
		};
	}
}
