/*
 * Shared UI helpers reached through tools_pro: a title bar for the current window, an Android
 * options menu whose Quit item closes that window, and a loading indicator kept on each window.
 * Loading the script defines Tools_pro and makes tools_pro; the constructor puts four helpers on
 * it, each created with the constructor's activation as its parent scope. add_options_menu binds
 * win in its own activation and installs a menu builder that closes over it. The builder makes a
 * Quit handler that closes over the builder, so Quit closes the window that was current when
 * add_options_menu ran. show_indicator creates the indicator once per window and stores it there
 * as myloadingindicator; hide_indicator only touches an indicator that exists.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * libs/tools_pro.js. Ids: 0 the script, 1 the Tools_pro constructor, 2 add_top_bar, 3 add_options_menu, 4 the
 * onCreateOptionsMenu it sets, 5 the Quit item's click, 6 show_indicator and 7 hide_indicator.
 */
public class libs_tools_pro extends NativeFunction implements Script
{
	/**
	 * The top bar's height (70), then the indicator's bottom (10), height (50) and width (210).
	 */
	private static Integer INT_70 = new Integer(70);
	private static Integer INT_10 = new Integer(10);
	private static Integer INT_50 = new Integer(50);
	private static Integer INT_210 = new Integer(210);

	/**
	 * The top-level script instance, passed on to every function made from it.
	 */
	private libs_tools_pro topScript;
	/**
	 * Selects the body call runs (ids as in the class comment) and the names and counts reported
	 * to Rhino.
	 */
	private int functionId;

	// Constructor Tools_pro: puts the four helpers on this
	private static Object callToolsPro(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		final Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{
			// ids and names pair by index; 4 and 5 are absent because add_options_menu and the
			// menu builder make those themselves.
			final int[] ids = { 2, 3, 6, 7 };
			final String[] names = { "add_top_bar", "add_options_menu", "show_indicator", "hide_indicator" };
			for (int i = 0; i < ids.length; i++)
			{
				// Every helper takes this activation as its parent scope; the names they read,
				// such as Ti, resolve through it out to the script scope.
				final libs_tools_pro helper = new libs_tools_pro(activation, cx, ids[i]);
				helper.topScript = function.topScript;
				ScriptRuntime.setObjectProp(thisObj, names[i], helper, cx);
			}
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	// add_top_bar(title): a bar 70 high at the top of the current window with the title in it
	private static Object callAddTopBar(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// No activation is made: the locals are Java variables, and Ti is found through the parent
		// scope.
		final Scriptable parentScope = function.getParentScope();
		// A call without a title gives undefined as the label text.
		final Object title = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
		// The bar goes on whichever window is current at call time.
		final Object win = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "currentWindow", cx, parentScope);
		// The bar sits at top 0 and is 70 high; it is added to the window after the label is put
		// in it.
		final Object topBar = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createView", cx, parentScope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "top", "height", "backgroundColor" }, new Object[]
				{ OptRuntime.zeroObj, INT_70, "#99ccff" }, new int[]
				{ 0, 0, 0 }, cx, parentScope),
				cx, parentScope);
		// Without a top or left, the label's position inside the bar is left to the view; its size
		// comes from the menu_fontSize property.
		final Object titleLabel = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createLabel", cx, parentScope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "text", "color", "textAlign", "font" }, new Object[]
				{ title, "white", "center", ScriptRuntime.newObjectLiteral(new Object[]
						{ "fontFamily", "fontSize" }, new Object[]
						{ "Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
								ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
										ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope),
										"Properties", cx, parentScope),
								"getInt", cx, parentScope),
								ScriptRuntime.lastStoredScriptable(cx), "menu_fontSize", cx, parentScope) }, new int[]
						{ 0, 0 }, cx, parentScope) }, new int[]
				{ 0, 0, 0, 0 }, cx, parentScope),
				cx, parentScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(topBar, "add", cx, parentScope),
				ScriptRuntime.lastStoredScriptable(cx), titleLabel, cx, parentScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(win, "add", cx, parentScope),
				ScriptRuntime.lastStoredScriptable(cx), topBar, cx, parentScope);
		return Undefined.instance;
	}

	// add_options_menu(): the current activity's options menu gets one Quit item that closes the current window
	private static Object callAddOptionsMenu(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// An activation is needed here because win must outlive this call: the menu builder and
		// the Quit handler read it later.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{
			// win is fixed now, so Quit closes this window even if another has become current by
			// the time it is pressed.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "win"),
					ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation),
							"currentWindow", cx, activation),
					cx, activation, "win");
			// Each call replaces the activity's onCreateOptionsMenu with a new builder bound to a
			// new win, so the last call decides which window Quit closes.
			final libs_tools_pro createMenu = new libs_tools_pro(activation, cx, 4);
			createMenu.topScript = function.topScript;
			ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, activation, "Ti"), "Android", cx, activation),
					"currentActivity", cx, activation), "onCreateOptionsMenu", createMenu, cx);
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	// onCreateOptionsMenu(e): adds the Quit item to e.menu
	private static Object callCreateMenu(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// This activation holds e and m1; the Quit handler is created in it and finds win one
		// scope further out, in add_options_menu's activation.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{
			// itemId, groupId and order are all 1, and the item's title is Quit.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "m1"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, activation, "e"), "menu", cx, activation), "add", cx, activation),
							ScriptRuntime.lastStoredScriptable(cx),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "itemId", "groupId", "order", "title" }, new Object[]
							{ OptRuntime.oneObj, OptRuntime.oneObj, OptRuntime.oneObj, "Quit" }, new int[]
							{ 0, 0, 0, 0 }, cx, activation),
							cx, activation),
					cx, activation, "m1");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m1"), "setIcon",
					cx, activation), ScriptRuntime.lastStoredScriptable(cx), "/images/shutdown-timer-11.png", cx,
					activation);
			final Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.name(cx, activation, "m1"), "addEventListener", cx, activation);
			// Read straight after the lookup, while it still holds m1 as the this for
			// addEventListener.
			final Scriptable m1This = ScriptRuntime.lastStoredScriptable(cx);
			final libs_tools_pro quitClick = new libs_tools_pro(activation, cx, 5);
			quitClick.topScript = function.topScript;
			OptRuntime.call2(addEventListener, m1This, "click", quitClick, cx, activation);
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	// Quit: closes the window that add_options_menu was called for
	private static Object callQuitClick(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// parentScope is the menu builder's activation; the lookup of win walks out past it to
		// add_options_menu's.
		final Scriptable parentScope = function.getParentScope();
		OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "win"), "close", cx, parentScope);
		return Undefined.instance;
	}

	// show_indicator(win): makes the window's indicator on first use, as twitemoji_pro does, and shows it
	private static Object callShowIndicator(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		// win is the window to use; a missing argument makes it undefined.
		final Object win = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
		// getObjectPropNoWarn reads without a missing-property warning; any falsy value leads to a
		// new indicator.
		if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(win, "myloadingindicator", cx)))
		{
			// The indicator sits 10 from the bottom, 50 high and 210 wide, with white bold
			// "Loading..." text at comment_fontSize and its style taken from
			// Titanium.UI.iPhone.ActivityIndicatorStyle.PLAIN.
			final Object actInd = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope),
					"createActivityIndicator", cx, parentScope),
					ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "bottom", "height", "width", "style", "font", "color", "message" }, new Object[]
					{ INT_10, INT_50, INT_210, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(cx, parentScope, "Titanium"), "UI", cx, parentScope),
									"iPhone", cx, parentScope),
							"ActivityIndicatorStyle", cx, parentScope), "PLAIN", cx, parentScope),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "fontFamily", "fontSize", "fontWeight" }, new Object[]
							{ "Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
									ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
											ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope),
											"Properties", cx, parentScope),
									"getInt", cx, parentScope),
									ScriptRuntime.lastStoredScriptable(cx), "comment_fontSize", cx, parentScope),
									"bold" }, new int[]
							{ 0, 0, 0 }, cx, parentScope),
							"white", "Loading..." }, new int[]
					{ 0, 0, 0, 0, 0, 0, 0 }, cx, parentScope),
					cx, parentScope);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(win, "add", cx, parentScope),
					ScriptRuntime.lastStoredScriptable(cx), actInd, cx, parentScope);
			// Stored on the window, so later calls for the same window reuse it and hide_indicator
			// can find it.
			ScriptRuntime.setObjectProp(win, "myloadingindicator", actInd, cx);
		}
		// show runs on every call, whether the indicator is new or reused.
		OptRuntime.callProp0(ScriptRuntime.getObjectProp(win, "myloadingindicator", cx, parentScope), "show", cx,
				parentScope);
		return Undefined.instance;
	}

	// hide_indicator(win)
	private static Object callHideIndicator(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		final Object win = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
		// A falsy win, or a window with no indicator yet, makes the call do nothing.
		if (ScriptRuntime.toBoolean(win)
				&& ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(win, "myloadingindicator", cx)))
		{
			OptRuntime.callProp0(ScriptRuntime.getObjectProp(win, "myloadingindicator", cx, parentScope), "hide", cx,
					parentScope);
		}
		return Undefined.instance;
	}

	// Top-level script: defines Tools_pro and creates the tools_pro instance
	private static Object callScript(final libs_tools_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// initScript declares Tools_pro and tools_pro in scope before they are set.
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		final libs_tools_pro constructor = new libs_tools_pro(scope, cx, 1);
		constructor.topScript = function;
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "Tools_pro"), constructor, cx, scope, "Tools_pro");
		// new Tools_pro() runs callToolsPro with a fresh object as this, so tools_pro ends up with
		// the four helpers.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tools_pro"),
				ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "Tools_pro"), cx, scope, ScriptRuntime.emptyArgs),
				cx, scope, "tools_pro");
		return Undefined.instance;
	}

	public libs_tools_pro()
	{
		functionId = 0;
	}

	/**
	 * Makes a nested function: the id is set first, then initScriptFunction ties it to the given
	 * parent scope.
	 */
	public libs_tools_pro(final Scriptable scope, final Context cx, final int id)
	{
		functionId = id;
		initScriptFunction(cx, scope);
	}

	public static void main(final String[] args)
	{
		TiScriptRunner.main(new libs_tools_pro(), args);
	}

	@Override
	public final Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		// Without an active top-level call, doTopCall starts one and calls back in, so the
		// dispatch always runs inside one.
		if (!ScriptRuntime.hasTopCall(cx))
		{
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		return switch (functionId) {
		case 1: yield callToolsPro(this, cx, scope, thisObj, args);
		case 2: yield callAddTopBar(this, cx, scope, thisObj, args);
		case 3: yield callAddOptionsMenu(this, cx, scope, thisObj, args);
		case 4: yield callCreateMenu(this, cx, scope, thisObj, args);
		case 5: yield callQuitClick(this, cx, scope, thisObj, args);
		case 6: yield callShowIndicator(this, cx, scope, thisObj, args);
		case 7: yield callHideIndicator(this, cx, scope, thisObj, args);
		default: yield callScript(this, cx, scope, thisObj, args);
		};
	}

	@Override
	public final Object exec(final Context cx, final Scriptable scope)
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
		// The constructor and Quit have no names; add_top_bar has title, win, top_bar and
		// title_label; add_options_menu has win; the builder has e and m1; show has win and
		// actInd; hide has win.
		return switch (functionId) {
		case 1: yield 0;
		case 2: yield 4;
		case 3: yield 1;
		case 4: yield 2;
		case 5: yield 0;
		case 6: yield 2;
		case 7: yield 1;
		default: yield 2;
		};
	}

	@Override
	public int getParamCount()
	{
		return switch (functionId) {
		// Only add_top_bar, the menu builder, show_indicator and hide_indicator take a parameter.
		case 2, 4, 6, 7: yield 1;
		default: yield 0;
		};
	}

	@Override
	public boolean getParamOrVarConst(final int index)
	{
		return false;
	}

	@Override
	public String getParamOrVarName(final int index)
	{
		// Index 0 is the parameter where there is one; ids 1 and 5 have no names and give null.
		return switch (functionId) {
		case 1, 5: yield null;
		case 2: yield switch (index) {
			case 1: yield "win";
			case 2: yield "top_bar";
			case 3: yield "title_label";
			default: yield "title";
		};
		case 3: yield "win";
		case 4: yield index == 1 ? "m1" : "e";
		case 6: yield index == 1 ? "actInd" : "win";
		case 7: yield "win";
		default: yield index == 1 ? "tools_pro" : "Tools_pro";
		};
	}
}
