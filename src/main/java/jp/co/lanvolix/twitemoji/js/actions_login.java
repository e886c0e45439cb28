/*
 * Builds a Titanium login window as Rhino script functions, where one class stands for the
 * top-level script and for each nested function, and the `_id` field picks which body `call` runs.
 * The top-level body (id 0) includes `common.js` and creates the text field, login button, message
 * view, menu hook, three drop slots, four images and a web view. It binds every name it uses into
 * the script scope, and the listener instances (ids 1 to 9) read those names back through their
 * parent scope. Dragging shares two scope objects: `centers` holds each slot's center point, and
 * `move_before` is written on touchstart and read on touchend or touchcancel, so a drag must start
 * before it ends.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.optimizer.OptRuntime;

public class actions_login extends NativeFunction implements Script
{
	/**
	 * Compiled once per process in `initRegExps`, then wrapped for each instance's scope in
	 * `initLoginClick`.
	 */
	private static Object whitespaceRegExp;
	/**
	 * Read and set only inside the synchronized `initRegExps`, so the pattern is compiled by
	 * whichever instance gets there first and then reused.
	 */
	private static boolean regExpInitDone;
	/**
	 * Boxed layout numbers shared by every instance, so each object literal below reuses the same
	 * static objects instead of boxing again.
	 */
	private static Integer num10 = new Integer(10);
	private static Integer num45 = new Integer(45);
	private static Integer num250 = new Integer(250);
	private static Integer num40 = new Integer(40);
	private static Integer num110 = new Integer(110);
	private static Integer num170 = new Integer(170);
	private static Integer num30 = new Integer(30);
	private static Double num0_7 = OptRuntime.wrapDouble(0.7);
	private static Integer num13 = new Integer(13);
	private static Integer num230 = new Integer(230);
	private static Integer num60 = new Integer(60);
	private static Integer num260 = new Integer(260);
	private static Integer num235 = new Integer(235);
	private static Integer num35 = new Integer(35);
	private static Integer num50 = new Integer(50);
	private static Integer num100 = new Integer(100);
	private static Integer num130 = new Integer(130);
	private static Integer num105 = new Integer(105);
	private static Integer num180 = new Integer(180);
	private static Integer num210 = new Integer(210);
	private static Integer num185 = new Integer(185);
	private static Integer num2 = new Integer(2);
	private static Integer num350 = new Integer(350);
	private static Integer num3 = new Integer(3);
	/**
	 * Set by whoever creates the instance to the top-level script object; `menuCreate` passes its
	 * own value on to the menu listeners it makes.
	 */
	private actions_login rootScript;
	/**
	 * Only filled by `initLoginClick`. Index 0 holds the wrapped whitespace pattern that `loginClick`
	 * reads.
	 */
	private Object[] regExps;
	/**
	 * Selects the function body: 0 is the top-level script, and 1 to 9 map to the cases in `call`,
	 * which must stay in step with the constructor and the metadata switches below.
	 */
	private int _id;

	/**
	 * Used by `main`, and leaves `_id` at 0 so `call` runs `runScript`.
	 */
	public actions_login()
	{
		_id = 0;
	}

	/**
	 * Ids 0 and 1 have no case of their own and fall to `initLoginClick`, which gives the login
	 * click function (id 1) its `regExps[0]`.
	 */
	public actions_login(Scriptable scope, Context cx, int id)
	{
		_id = id;
		// Every id gets `initScriptFunction` through its init method, which ties the function to
		// `scope` as its parent scope; the listener bodies later read names through that parent.
		switch (id) {
			case 2: initMessageClick(cx, scope); break;
			case 3: initMenuCreate(cx, scope); break;
			case 4: initTextSizeClick(cx, scope); break;
			case 5: initUserSearchClick(cx, scope); break;
			case 6: initQuitClick(cx, scope); break;
			case 7: initTouchMove(cx, scope); break;
			case 8: initSetTouch(cx, scope); break;
			case 9: initTouchStart(cx, scope); break;
			default: initLoginClick(cx, scope);
		}
	}

	private final void initLoginClick(Context cx, Scriptable scope)
	{
		// Function setup comes before the pattern is wrapped, so the instance already has its
		// scope when `regExps` is filled.
		initScriptFunction(cx, scope);
		Object[] regExpArray = new Object[1];
		RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
		// Compiling is shared across instances, but wrapping below is per call, because a wrapped
		// pattern object belongs to the scope it was made in.
		initRegExps(regExpProxy, cx);
		regExpArray[0] = regExpProxy.wrapRegExp(cx, scope, whitespaceRegExp);
		this.regExps = regExpArray;
	}
	/**
	 * Ids 2 through 9 hold no patterns, so they only need the standard function setup.
	 */
	private final void initMessageClick(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initMenuCreate(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initTextSizeClick(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initUserSearchClick(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initQuitClick(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initTouchMove(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initSetTouch(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}
	private final void initTouchStart(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	// Compiles the shared regular expressions once for all instances.
	private static synchronized void initRegExps(RegExpProxy proxy, Context cx)
	{
		// The check sits inside the synchronized method, so two threads can't both compile; the
		// pattern matches text made of one or more whitespace characters only, for example "   "
		// but not " a".
		if (!regExpInitDone)
		{
			whitespaceRegExp = proxy.compileRegExp(cx, "^\\s+$", "");
			regExpInitDone = true;
		}
	}

	/**
	 * Starts the top-level script (id 0) through Titanium's runner.
	 */
	public static void main(String[] args)
	{
		TiScriptRunner.main(new actions_login(), args);
	}

	@Override
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Without an active top call, Rhino first sets one up and then calls back into this
		// method, so the dispatch below always runs inside a top call.
		if (!ScriptRuntime.hasTopCall(cx))
		{
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		// `default` covers id 0 and any id outside 1 to 9, running the whole top-level script.
		switch (_id) {
			default: return runScript(this, cx, scope, thisObj, args);
			case 1: return loginClick(this, cx, scope, thisObj, args);
			case 2: return onMessageClick(this, cx, scope, thisObj, args);
			case 3: return menuCreate(this, cx, scope, thisObj, args);
			case 4: return onTextSizeClick(this, cx, scope, thisObj, args);
			case 5: return onUserSearchClick(this, cx, scope, thisObj, args);
			case 6: return closeWindow(this, cx, scope, thisObj, args);
			case 7: return touchMove(this, cx, scope, thisObj, args);
			case 8: return setTouch(this, cx, scope, thisObj, args);
			case 9: return touchStart(this, cx, scope, thisObj, args);
		}
	}

	@Override
	public final Object exec(Context cx, Scriptable scriptable)
	{
		// Runs the script with the scope as `this` and no arguments; `runScript` reads neither
		// `thisObj` nor `args`.
		return this.call(cx, scriptable, scriptable, null);
	}

	@Override
	public String getFunctionName()
	{
		// Only id 8 is named, because it is defined as a function statement in `runScript` and is
		// looked up by the name `set_touch`; every other function is anonymous.
		switch (_id) {
			default: return "";
			case 1: return "";
			case 2: return "";
			case 3: return "";
			case 4: return "";
			case 5: return "";
			case 6: return "";
			case 7: return "";
			case 8: return "set_touch";
			case 9: return "";
		}
	}

	@Override
	public int getLanguageVersion()
	{
		return Context.VERSION_DEFAULT;
	}

	@Override
	public int getParamAndVarCount()
	{
		// Each count equals the number of names `getParamOrVarName` returns for that id: 22
		// top-level names (indexes 0 to 21), one `screen_name` for id 1, and eight for
		// `set_touch`.
		switch (_id) {
			default: return 22;
			case 1: return 1;
			case 2: return 0;
			case 3: return 1;
			case 4: return 0;
			case 5: return 0;
			case 6: return 0;
			case 7: return 1;
			case 8: return 8;
			case 9: return 1;
		}
	}

	@Override
	public int getParamCount()
	{
		// Ids 3, 7, 8 and 9 take one parameter, the event `e`; id 1 has a variable but no
		// parameter.
		switch (_id) {
			default: return 0;
			case 1: return 0;
			case 2: return 0;
			case 3: return 1;
			case 4: return 0;
			case 5: return 0;
			case 6: return 0;
			case 7: return 1;
			case 8: return 1;
			case 9: return 1;
		}
	}

	@Override
	public boolean getParamOrVarConst(int i)
	{
		// No parameter or variable is declared constant.
		return false;
	}

	@Override
	public String getParamOrVarName(int index)
	{
		// Each inner switch returns from every branch, so control never falls from the id 0 case
		// into the id 8 case; ids 2, 4, 5 and 6 have no names and return null.
		switch (_id) {
			default:
				switch (index) {
					default: return "win";
					case 1: return "activity";
					case 2: return "menu";
					case 3: return "m1";
					case 4: return "m2";
					case 5: return "m3";
					case 6: return "centers";
					case 7: return "move_before";
					case 8: return "username";
					case 9: return "login_btn";
					case 10: return "messageView";
					case 11: return "messageLabel";
					case 12: return "rows";
					case 13: return "v1";
					case 14: return "imgv1";
					case 15: return "v2";
					case 16: return "imgv2";
					case 17: return "v3";
					case 18: return "imgv3";
					case 19: return "imgv4";
					case 20: return "set_touch";
					case 21: return "webview";
				}
			case 8:
				switch (index) {
					default: return "e";
					case 1: return "tmpx";
					case 2: return "tmpy";
					case 3: return "all_bool";
					case 4: return "key";
					case 5: return "tmp";
					case 6: return "leftbool";
					case 7: return "topbool";
				}
			case 1: return "screen_name";
			case 2: return null;
			case 3: return "e";
			case 4: return null;
			case 5: return null;
			case 6: return null;
			case 7: return "e";
			case 9: return "e";
		}
	}

	// Top-level script: builds the login window, its views and the drag-and-drop images.
	private static Object runScript(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Declares the script's names in scope before any statement runs, so the `bind` and
		// `setName` pairs below find them.
		ScriptRuntime.initScript(closure, thisObj, cx, scope, false);
		// `set_touch` is set up as a function statement before anything else, so the touchend and
		// touchcancel listeners can fetch it by name further down.
		actions_login setTouchFunction = new actions_login(scope, cx, 8);
		setTouchFunction.rootScript = closure;
		OptRuntime.initFunction(setTouchFunction, FunctionNode.FUNCTION_STATEMENT, scope, cx);
		// The include runs first, so whatever `common.js` puts into scope is there before the
		// statements below read it.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope,
				"Titanium"), "Filesystem", cx, scope), "resourcesDirectory", cx, scope), "common.js"), cx, scope);
		// `win` and `activity` are read from Titanium's current window and current Android
		// activity; both later receive children and the menu hook.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"),
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx,
				scope), "currentWindow", cx, scope), cx, scope, "win");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "activity"),
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Android",
				cx, scope), "currentActivity", cx, scope), cx, scope, "activity");
		// The menu names start as null and are filled by `menuCreate`, whose `bind` walks up the
		// scope chain to these top-level names because its own activation holds only `e`.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menu"), null, cx, scope, "menu");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "m1"), null, cx, scope, "m1");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "m2"), null, cx, scope, "m2");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "m3"), null, cx, scope, "m3");
		// `centers` is keyed by slot name and gets `{top, left}` center points below;
		// `move_before` receives the drag start position in `touchStart`.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "centers"),
				ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, scope),
				cx, scope, "centers");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "move_before"),
				ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, scope),
				cx, scope, "move_before");
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "backgroundColor", "#778899", cx);

		// Text field at top 10, 45 high and 250 wide; `loginClick` later reads its `value`.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "username"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createTextField", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "height", "width", "hintText", "borderStyle" },
						new Object[]{ num10, num45, num250, "username",
								ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope,
								"Titanium"), "UI", cx, scope), "INPUT_BORDERSTYLE_ROUNDED", cx, scope) },
						new int[]{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "username");
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "username"), cx, scope);

		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "login_btn"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "title", "height", "top", "width" },
						new Object[]{ "Login", num40, num110, num250 }, new int[]{ 0, 0, 0, 0 }, cx, scope), cx, scope),
				cx, scope, "login_btn");
		// `getPropFunctionAndThis` leaves the receiver in the context, so `lastStoredScriptable`
		// must be read right after it and before any other such call overwrites it.
		Callable loginAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "login_btn"),
				"addEventListener", cx, scope);
		Scriptable loginListenerThis = ScriptRuntime.lastStoredScriptable(cx);
		// The click listener is id 1, the only id whose setup fills `regExps`, which it needs for
		// the whitespace test.
		actions_login loginClickFunction = new actions_login(scope, cx, 1);
		loginClickFunction.rootScript = closure;
		OptRuntime.call2(loginAddListener, loginListenerThis, "click", loginClickFunction, cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "login_btn"), cx, scope);

		// Dark box at top 170 with opacity 0.7; `touchEnabled` is false on the view itself, even
		// though a click listener is added to it below.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "messageView"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Titanium"), "UI", cx, scope), "createView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "id", "top", "height", "width", "borderRadius",
						"backgroundColor", "opacity", "touchEnabled" },
						new Object[]{ "messageview", num170, num30, num250, num10, "#000", num0_7, Boolean.FALSE },
						new int[]{ 0, 0, 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "messageView");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "messageLabel"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "id", "text", "color", "width", "height", "font",
						"textAlign" },
						new Object[]{ "messagelabel", "this is", "#fff", num250, "auto",
								ScriptRuntime.newObjectLiteral(new Object[]{ "fontFamily", "fontSize" },
										new Object[]{ "Helvetica Neue", num13 }, new int[]{ 0, 0 }, cx, scope),
								"center" },
						new int[]{ 0, 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "messageLabel");
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "messageView"), "add", cx,
				scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "messageLabel"), cx, scope);
		// The label is also stored on the window object as `my_messageLabel`, so anything holding
		// the window can reach it.
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "my_messageLabel",
				ScriptRuntime.name(cx, scope, "messageLabel"), cx);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "messageView"), cx, scope);
		Callable messageAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "messageView"),
				"addEventListener", cx, scope);
		Scriptable messageListenerThis = ScriptRuntime.lastStoredScriptable(cx);
		actions_login messageClickFunction = new actions_login(scope, cx, 2);
		messageClickFunction.rootScript = closure;
		OptRuntime.call2(messageAddListener, messageListenerThis, "click", messageClickFunction, cx, scope);

		// Runs the `get_all_users` query, steps through every row with `next` until `isValidRow`
		// turns false without reading any row data, then closes the database.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "rows"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "db_pro"),
				"execute_db", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "get_all_users", cx, scope),
				cx, scope, "rows");
		while (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "rows"), "isValidRow", cx,
				scope)))
		{
			OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "rows"), "next", cx, scope);
		}
		OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "db_pro"), "execute_close", cx, scope);

		// Titanium calls this hook with an event holding `menu`, which `menuCreate` (id 3) fills.
		Object activity = ScriptRuntime.name(cx, scope, "activity");
		actions_login menuCreateFunction = new actions_login(scope, cx, 3);
		menuCreateFunction.rootScript = closure;
		ScriptRuntime.setObjectProp(activity, "onCreateOptionsMenu", menuCreateFunction, cx);

		// Each slot is a 60 by 60 black square, and its center is stored beside it: v1 at top 230,
		// left 30 gives center top 230+30=260 and left 30+30=60.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "v1"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "width", "height", "backgroundColor" },
						new Object[]{ num230, num30, num60, num60, "black" }, new int[]{ 0, 0, 0, 0, 0 }, cx, scope),
				cx, scope), cx, scope, "v1");
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "centers"), "v1",
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left" }, new Object[]{ num260, num60 },
						new int[]{ 0, 0 }, cx, scope), cx);
		// A 50 by 50 image at top 235, left 35 has its center at 235+25=260 and 35+25=60, so it
		// sits centered in v1.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "imgv1"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createImageView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "image", "width", "height", "zIndex" },
						new Object[]{ num235, num35, "/images/default-head.gif", num50, num50, OptRuntime.oneObj },
						new int[]{ 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "imgv1");

		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "v2"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "width", "height", "backgroundColor" },
						new Object[]{ num230, num100, num60, num60, "black" }, new int[]{ 0, 0, 0, 0, 0 }, cx, scope),
				cx, scope), cx, scope, "v2");
		// v2 at left 100 gives center left 100+30=130; top stays 260.
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "centers"), "v2",
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left" }, new Object[]{ num260, num130 },
						new int[]{ 0, 0 }, cx, scope), cx);
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "imgv2"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createImageView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "image", "width", "height", "zIndex" },
						new Object[]{ num235, num105, "/images/default-head.gif", num50, num50, OptRuntime.oneObj },
						new int[]{ 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "imgv2");

		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "v3"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "width", "height", "backgroundColor" },
						new Object[]{ num230, num180, num60, num60, "black" }, new int[]{ 0, 0, 0, 0, 0 }, cx, scope),
				cx, scope), cx, scope, "v3");
		// v3 at left 180 gives center left 180+30=210.
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "centers"), "v3",
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left" }, new Object[]{ num260, num210 },
						new int[]{ 0, 0 }, cx, scope), cx);
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "imgv3"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createImageView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "image", "width", "height", "zIndex" },
						new Object[]{ num235, num185, "/images/default-head.gif", num50, num50, OptRuntime.oneObj },
						new int[]{ 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "imgv3");

		// Same position as imgv2 (top 235, left 105) but with zIndex 2, so it is drawn on top; it
		// is the only image with drag listeners.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "imgv4"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createImageView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "image", "top", "left", "width", "height", "zIndex" },
						new Object[]{ "/images/sample_head.jpg", num235, num105, num50, num50, num2 },
						new int[]{ 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "imgv4");
		// Drag wiring: touchmove (id 7) moves the image, touchstart (id 9) records where it began,
		// and touchend and touchcancel both run `set_touch` to snap it or put it back.
		Callable touchMoveAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "imgv4"),
				"addEventListener", cx, scope);
		Scriptable touchMoveListenerThis = ScriptRuntime.lastStoredScriptable(cx);
		actions_login touchMoveFunction = new actions_login(scope, cx, 7);
		touchMoveFunction.rootScript = closure;
		OptRuntime.call2(touchMoveAddListener, touchMoveListenerThis, "touchmove", touchMoveFunction, cx, scope);
		Callable touchStartAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "imgv4"),
				"addEventListener", cx, scope);
		Scriptable touchStartListenerThis = ScriptRuntime.lastStoredScriptable(cx);
		actions_login touchStartFunction = new actions_login(scope, cx, 9);
		touchStartFunction.rootScript = closure;
		OptRuntime.call2(touchStartAddListener, touchStartListenerThis, "touchstart", touchStartFunction, cx, scope);
		OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "imgv4"),
				"addEventListener", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "touchcancel",
				ScriptRuntime.name(cx, scope, "set_touch"), cx, scope);
		OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "imgv4"),
				"addEventListener", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "touchend",
				ScriptRuntime.name(cx, scope, "set_touch"), cx, scope);

		// Slots are added before the images, so the images come after them in the window.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "v1"), cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "v2"), cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "v3"), cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "imgv1"), cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "imgv2"), cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "imgv3"), cx, scope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "imgv4"), cx, scope);

		// Web view at top 350, left 50 with automatic size; adding it is the script's last
		// statement, and that call's result is the script's return value.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "webview"),
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
				scope, "Ti"), "UI", cx, scope), "createWebView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]{ "top", "left", "width", "height", "zIndex", "url" },
						new Object[]{ num350, num50, "auto", "auto", OptRuntime.oneObj, "http://www.app-site.example" },
						new int[]{ 0, 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "webview");
		return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx,
				scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "webview"), cx, scope);
	}

	// Looks the user up unless the entered name is only whitespace.
	private static Object loginClick(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Names are resolved from the scope the function was created in, which is the top-level
		// scope where `username` and `twitemoji_pro` are bound, not from the caller's scope.
		scope = closure.getParentScope();

		// This local holds the text field's current `value`, not the field itself.
		Object username = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "username"), "value", cx, scope);

		// The lookup runs only when the value is defined and is not all whitespace: "   " tests
		// true and is skipped, while "abc" tests false and leads to `execute_api("user_show",
		// {screen_name: "abc"})`.
		if (!ScriptRuntime.eq(ScriptRuntime.typeof(username), "undefined")
				&& ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(closure.regExps[0], "test",
				cx, scope), ScriptRuntime.lastStoredScriptable(cx), username, cx, scope), Boolean.FALSE))
		{
			OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "twitemoji_pro"),
					"execute_api", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "user_show",
					ScriptRuntime.newObjectLiteral(new Object[]{ "screen_name" }, new Object[]{ username },
							new int[]{ 0 }, cx, scope), cx, scope);
		}
		return Undefined.instance;
	}

	private static Object menuCreate(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// The activation holds the parameter `e`; entering and exiting it in try/finally keeps
		// Rhino's activation stack balanced even when a menu call throws.
		Scriptable activation = ScriptRuntime.createFunctionActivation(closure, closure.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{
			// `menu` comes from the event Titanium passes to `onCreateOptionsMenu`.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "menu"),
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "e"), "menu", cx, activation),
					cx, activation, "menu");

			// The three items share group 1 and are ordered 1, 2 and 3 by their `order` values;
			// each gets its icon right after it is created.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "m1"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"),
					"add", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.newObjectLiteral(new Object[]{ "itemId", "groupId", "order", "title" },
							new Object[]{ OptRuntime.oneObj, OptRuntime.oneObj, OptRuntime.oneObj, "Text size" },
							new int[]{ 0, 0, 0, 0 }, cx, activation), cx, activation), cx, activation, "m1");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m1"), "setIcon",
					cx, activation), ScriptRuntime.lastStoredScriptable(cx), "/images/switch-textsize-off.png", cx,
					activation);

			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "m2"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"),
					"add", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.newObjectLiteral(new Object[]{ "itemId", "groupId", "order", "title" },
							new Object[]{ num2, OptRuntime.oneObj, num2, "User search" },
							new int[]{ 0, 0, 0, 0 }, cx, activation), cx, activation), cx, activation, "m2");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m2"), "setIcon",
					cx, activation), ScriptRuntime.lastStoredScriptable(cx), "/images/3324.png", cx, activation);

			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "m3"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"),
					"add", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.newObjectLiteral(new Object[]{ "itemId", "groupId", "order", "title" },
							new Object[]{ num3, OptRuntime.oneObj, num3, "Quit" },
							new int[]{ 0, 0, 0, 0 }, cx, activation), cx, activation), cx, activation, "m3");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m3"), "setIcon",
					cx, activation), ScriptRuntime.lastStoredScriptable(cx), "/images/shutdown-timer-11.png", cx,
					activation);

			Callable m1AddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m1"),
					"addEventListener", cx, activation);
			Scriptable m1ListenerThis = ScriptRuntime.lastStoredScriptable(cx);
			// Listeners are parented to this activation, but ids 4 and 6 read nothing from it: 4
			// does nothing and 6 resolves `win` through the parent chain.
			actions_login m1ClickFunction = new actions_login(activation, cx, 4);
			m1ClickFunction.rootScript = closure.rootScript;
			OptRuntime.call2(m1AddListener, m1ListenerThis, "click", m1ClickFunction, cx, activation);

			Callable m2AddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m2"),
					"addEventListener", cx, activation);
			Scriptable m2ListenerThis = ScriptRuntime.lastStoredScriptable(cx);
			actions_login m2ClickFunction = new actions_login(activation, cx, 5);
			m2ClickFunction.rootScript = closure.rootScript;
			OptRuntime.call2(m2AddListener, m2ListenerThis, "click", m2ClickFunction, cx, activation);

			Callable m3AddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "m3"),
					"addEventListener", cx, activation);
			Scriptable m3ListenerThis = ScriptRuntime.lastStoredScriptable(cx);
			actions_login m3ClickFunction = new actions_login(activation, cx, 6);
			m3ClickFunction.rootScript = closure.rootScript;
			OptRuntime.call2(m3AddListener, m3ListenerThis, "click", m3ClickFunction, cx, activation);

			return Undefined.instance;
		}
		finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	private static Object closeWindow(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// `win` resolves through the parent scope chain to the current window, so this click
		// closes it.
		scope = closure.getParentScope();
		OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "win"), "close", cx, scope);
		return Undefined.instance;
	}

	// Moves the dragged image so that its center follows the touch point.
	private static Object touchMove(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		scope = closure.getParentScope();
		// A call with no arguments is padded, so `e` is undefined instead of the code reading past
		// the array.
		Object e = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];

		// `e.x` is added to the image's own left, then half the width is subtracted to put the
		// image's center under the finger: left 105, x 30 and width 50 give 105+30-25=110.
		double left = ScriptRuntime.toNumber(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "left", cx, scope), ScriptRuntime.getObjectProp(e, "x", cx, scope), cx))
				-
				ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "width", cx, scope)) / ScriptRuntime.toNumber(num2);
		ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "left", OptRuntime.wrapDouble(left), cx);

		// Same rule vertically with `e.y` and half the height: top 235, y 40 and height 50 give
		// 235+40-25=250.
		double top = ScriptRuntime.toNumber(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "top", cx, scope), ScriptRuntime.getObjectProp(e, "y", cx, scope), cx))
				-
				ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "height", cx, scope)) / ScriptRuntime.toNumber(num2);
		ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "top", OptRuntime.wrapDouble(top), cx);

		return Undefined.instance;
	}

	// Snaps the dragged image onto a slot whose center it covers, otherwise puts it back where the drag started.
	private static Object setTouch(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		scope = closure.getParentScope();
		Object e = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
		// `tmpx` and `tmpy` are the touch point in window coordinates, made the same way as in
		// `touchMove`.
		Object tmpx = ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "left", cx, scope),
				ScriptRuntime.getObjectProp(e, "x", cx, scope), cx);
		Object tmpy = ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "top", cx, scope),
				ScriptRuntime.getObjectProp(e, "y", cx, scope), cx);
		Boolean allBool = Boolean.FALSE;

		// Walks the keys of `centers` (v1, v2, v3 as set in `runScript`) and tests each slot
		// center in turn.
		Object keys = ScriptRuntime.enumInit(ScriptRuntime.name(cx, scope, "centers"), cx, ScriptRuntime.ENUMERATE_KEYS);
		while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(keys)))
		{
			Object key = ScriptRuntime.enumId(keys, cx);
			Object tmp = ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, scope, "centers"), key, cx, scope);

			Object tmpLeft = ScriptRuntime.getObjectProp(tmp, "left", cx, scope);
			Boolean leftBool;
			// `leftBool` is true when the slot's center left lies strictly inside the span the
			// image would cover if centered on the touch: tmpx 135 and width 50 give 110 to 160,
			// which holds v2's 130 but not v1's 60.
			if (!ScriptRuntime.cmp_LT(OptRuntime.wrapDouble(ScriptRuntime.toNumber(tmpx)
					- ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "width", cx, scope)) / ScriptRuntime.toNumber(num2)), tmpLeft)) {
				leftBool = Boolean.FALSE;
			} else {
				leftBool = Boolean.TRUE;
			}
			if (ScriptRuntime.toBoolean(leftBool)) {
				// The upper bound is only checked once the lower bound has passed.
				if (!ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(tmp, "left", cx, scope),
						ScriptRuntime.add(tmpx, OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "width", cx, scope)) / ScriptRuntime.toNumber(num2)), cx))) {
					leftBool = Boolean.FALSE;
				} else {
					leftBool = Boolean.TRUE;
				}
			}

			Object tmpTop = ScriptRuntime.getObjectProp(tmp, "top", cx, scope);
			Boolean topBool;
			// Same two-sided test vertically, with half the height around `tmpy` against the
			// slot's center top.
			if (!ScriptRuntime.cmp_LT(OptRuntime.wrapDouble(ScriptRuntime.toNumber(tmpy)
					- ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "height", cx, scope)) / ScriptRuntime.toNumber(num2)), tmpTop)) {
				topBool = Boolean.FALSE;
			} else {
				topBool = Boolean.TRUE;
			}
			if (ScriptRuntime.toBoolean(topBool)) {
				if (!ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(tmp, "top", cx, scope),
						ScriptRuntime.add(tmpy, OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "height", cx, scope)) / ScriptRuntime.toNumber(num2)), cx))) {
					topBool = Boolean.FALSE;
				} else {
					topBool = Boolean.TRUE;
				}
			}

			// A slot is used only if both its left and top fall inside the span.
			if (!ScriptRuntime.toBoolean(leftBool) || !ScriptRuntime.toBoolean(topBool)) {
				continue;
			}
			// The image's left becomes the slot center minus half its width, and its top the
			// slot's center top minus half its width: for v2 with a 50-wide image, 130-25=105 and
			// 260-25=235, the same spot as imgv2.
			ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "left",
					OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(tmp, "left", cx, scope))
					- ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "width", cx, scope)) / ScriptRuntime.toNumber(num2)), cx);
			ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "top",
					OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(tmp, "top", cx, scope))
					- ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "width", cx, scope)) / ScriptRuntime.toNumber(num2)), cx);
			allBool = Boolean.TRUE;
			// Returns at the first matching slot, so later slots in enumeration order are not
			// tested.
			return Boolean.FALSE;
		}

		// When no slot matched, the image goes back to the position `touchStart` saved in
		// `move_before`.
		if (ScriptRuntime.eq(allBool, Boolean.FALSE)) {
			ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "left",
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "move_before"), "left", cx, scope), cx);
			ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "top",
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "move_before"), "top", cx, scope), cx);
		}

		return Undefined.instance;
	}

	/**
	 * Registered as a click listener on the message view, but the body does nothing and returns
	 * undefined; the text size and user search items below do the same.
	 */
	private static Object onMessageClick(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		return Undefined.instance;
	}

	private static Object onTextSizeClick(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		return Undefined.instance;
	}

	private static Object onUserSearchClick(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		return Undefined.instance;
	}

	// Remembers where the image was when the drag started.
	private static Object touchStart(actions_login closure, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		scope = closure.getParentScope();
		Object e = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];

		// Saves the image's left and top at the start of a drag; `setTouch` restores them when the
		// drop lands on no slot, so this must run before touchend or touchcancel.
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "move_before"), "left",
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "left", cx, scope), cx);

		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "move_before"), "top",
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, scope), "top", cx, scope), cx);

		return Undefined.instance;
	}
}
