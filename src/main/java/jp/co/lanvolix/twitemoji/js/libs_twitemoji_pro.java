/*
 * Runs a JavaScript library on Rhino under Titanium. One NativeFunction class stands for the
 * top-level script and for every nested function; instances are told apart by functionId, and
 * call() dispatches each one to its callXxx method. The script defines the Twitemoji_pro
 * constructor and creates twitemoji_pro, whose activation holds the shared state (mywin, tmp_c,
 * apis) and the helpers that later calls reach through their parent scopes. execute_api builds a
 * URL with make_url and sends it, and its onload handler parses the JSON reply. output_timeline
 * renders rows and hooks bottom_event to scrolling, which loads further pages through execute_api.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class libs_twitemoji_pro extends NativeFunction implements Script
{
	/**
	 * Compiled form of the "&$" pattern, which matches one ampersand at the very end of a string.
	 * initRegExps builds it once, and it is shared by every make_url function, each of which wraps
	 * it for its own scope.
	 */
	private static Object urlAmpersandRegExp;
	/**
	 * Set after the first compile so later make_url instances reuse urlAmpersandRegExp; it is read
	 * and written only inside the synchronized initRegExps.
	 */
	private static boolean regExpInitDone;

	/**
	 * Boxed numbers passed into JavaScript as property values and timer delays. 10000 serves both
	 * as the HTTP client timeout and as the show_indicator hide delay, and 800 is the delay before
	 * the scroll counter resets. The rest are layout sizes in the object literals below.
	 */
	private static Integer INT_10000 = new Integer(10000);
	private static Integer INT_5 = new Integer(5);
	private static Integer INT_45 = new Integer(45);
	private static Integer INT_10 = new Integer(10);
	private static Integer INT_55 = new Integer(55);
	private static Integer INT_195 = new Integer(195);
	private static Integer INT_6 = new Integer(6);
	private static Integer INT_35 = new Integer(35);
	private static Integer INT_20 = new Integer(20);
	private static Integer INT_70 = new Integer(70);
	private static Integer INT_800 = new Integer(800);
	private static Integer INT_50 = new Integer(50);
	private static Integer INT_210 = new Integer(210);
	private static Integer INT_2 = new Integer(2);
	private static Integer INT_54 = new Integer(54);
	private static Integer INT_236 = new Integer(236);
	private static Integer INT_58 = new Integer(58);

	// The top-level script object shared by all nested functions
	private libs_twitemoji_pro topScript;
	/**
	 * Scope-bound regular expressions, filled only for functionId 13 by initMakeUrl. Every other
	 * instance leaves it null, so only callMakeUrl may read it.
	 */
	private Object[] regExps;
	/**
	 * Selects which JavaScript function this instance is: 0 for the top-level script from the
	 * no-argument constructor, 1 to 14 for nested functions. call, getParamCount,
	 * getParamAndVarCount and getParamOrVarName all switch on it, so a new id must be added to
	 * each of them together.
	 */
	private int functionId;

	// Constructor Twitemoji_pro: sets up the API table and the helper functions
	private static Object callTwitemojiPro(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// The activation declares mywin, tmp_c, apis and the helper names that getParamOrVarName
		// reports for id 1. Each helper created below gets this activation as its parent scope, so
		// their reads and writes of mywin, tmp_c and apis all land here and are shared by every
		// call made through one twitemoji_pro object.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), funcArgs);
		// Paired with exitActivationFunction in the finally block, so Rhino's activation stack
		// stays balanced even if a step below throws.
		ScriptRuntime.enterActivationFunction(paramContext, activation);
		try
		{
			// mywin starts as null. execute_api, output_timeline and record_mymore later assign
			// the current window to it, and hide_indicator checks it for null before use.
			ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "mywin"), null, paramContext,
					activation, "mywin");
			// The scroll-hit counter starts at 0; bottom_event increments it and loads a page only
			// when it reads exactly 1.
			ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "tmp_c"), OptRuntime.zeroObj,
					paramContext, activation, "tmp_c");
			// The binding is resolved before the literal is built, so setName writes into this
			// activation and not into a global.
			Scriptable name = ScriptRuntime.bind(paramContext, activation, "apis");
			// Maps each API key to its endpoint url and HTTP method. make_url returns null for
			// keys absent here, and execute_api passes the method to xhr.open. The all-zero int
			// arrays mark every literal entry as a plain value.
			final Scriptable apis = ScriptRuntime.newObjectLiteral(new Object[]
			{ "decos_show", "decos_search", "deco_post", "deco_show", "comment_post", "myfavs_show", "user_show" },
					new Object[]
					{
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/decos/show.json", "get" }, new int[]
							{ 0, 0 }, paramContext, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/decos/search.json", "get" }, new int[]
							{ 0, 0 }, paramContext, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/deco/post.json", "post" }, new int[]
							{ 0, 0 }, paramContext, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/deco/show.json", "get" }, new int[]
							{ 0, 0 }, paramContext, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/comment/post.json", "post" }, new int[]
							{ 0, 0 }, paramContext, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/myfavs/show.json", "get" }, new int[]
							{ 0, 0 }, paramContext, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "url", "method" }, new Object[]
							{ "http://www.service.example/api/1/user/show.json", "get" }, new int[]
							{ 0, 0 }, paramContext, activation) },
					new int[]
					{ 0, 0, 0, 0, 0, 0, 0 }, paramContext, activation);
			ScriptRuntime.setName(name, apis, paramContext, activation, "apis");
			// Each helper copies topScript from the constructor function, so all of them share the
			// top-level script. execute_api is stored on thisObj, which makes it a public method
			// of the new object, while the functions bound with setName stay private to this
			// activation.
			final libs_twitemoji_pro executeApi = new libs_twitemoji_pro(activation, paramContext, 2);
			executeApi.topScript = function.topScript;
			ScriptRuntime.setObjectProp(thisObj, "execute_api", executeApi, paramContext);
			// Because output_timeline is a name in this activation, bottom_event can pass the
			// string "output_timeline" as a callback: the onload handler evaluates that string in
			// a scope chain that ends here.
			name = ScriptRuntime.bind(paramContext, activation, "output_timeline");
			final libs_twitemoji_pro outputTimeline = new libs_twitemoji_pro(activation, paramContext, 4);
			outputTimeline.topScript = function.topScript;
			ScriptRuntime.setName(name, outputTimeline, paramContext, activation, "output_timeline");
			name = ScriptRuntime.bind(paramContext, activation, "bottom_event");
			final libs_twitemoji_pro bottomEvent = new libs_twitemoji_pro(activation, paramContext, 6);
			bottomEvent.topScript = function.topScript;
			ScriptRuntime.setName(name, bottomEvent, paramContext, activation, "bottom_event");
			name = ScriptRuntime.bind(paramContext, activation, "check_user");
			final libs_twitemoji_pro checkUser = new libs_twitemoji_pro(activation, paramContext, 8);
			checkUser.topScript = function.topScript;
			ScriptRuntime.setName(name, checkUser, paramContext, activation, "check_user");
			// Like execute_api, record_mymore is set on thisObj, so it is reachable as
			// twitemoji_pro.record_mymore and is not a name in this activation.
			final libs_twitemoji_pro recordMymore = new libs_twitemoji_pro(activation, paramContext, 9);
			recordMymore.topScript = function.topScript;
			ScriptRuntime.setObjectProp(thisObj, "record_mymore", recordMymore, paramContext);
			name = ScriptRuntime.bind(paramContext, activation, "show_indicator");
			final libs_twitemoji_pro showIndicator = new libs_twitemoji_pro(activation, paramContext, 10);
			showIndicator.topScript = function.topScript;
			ScriptRuntime.setName(name, showIndicator, paramContext, activation, "show_indicator");
			name = ScriptRuntime.bind(paramContext, activation, "hide_indicator");
			final libs_twitemoji_pro hideIndicator = new libs_twitemoji_pro(activation, paramContext, 12);
			hideIndicator.topScript = function.topScript;
			ScriptRuntime.setName(name, hideIndicator, paramContext, activation, "hide_indicator");
			name = ScriptRuntime.bind(paramContext, activation, "make_url");
			final libs_twitemoji_pro makeUrl = new libs_twitemoji_pro(activation, paramContext, 13);
			makeUrl.topScript = function.topScript;
			ScriptRuntime.setName(name, makeUrl, paramContext, activation, "make_url");
			name = ScriptRuntime.bind(paramContext, activation, "output_decos");
			final libs_twitemoji_pro outputDecos = new libs_twitemoji_pro(activation, paramContext, 14);
			outputDecos.topScript = function.topScript;
			ScriptRuntime.setName(name, outputDecos, paramContext, activation, "output_decos");
			// Returning undefined, not an object, makes new Twitemoji_pro() yield the constructed
			// object with execute_api and record_mymore on it.
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(paramContext);
		}
	}

	// execute_api(api_str, params, callback_func): sends the request for the named API
	private static Object callExecuteApi(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Binds api_str, params and callback_func from the arguments, with missing ones left
		// undefined, and declares url and xhr. mywin is not declared here, so it resolves to the
		// constructor's shared variable.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), funcArgs);
		ScriptRuntime.enterActivationFunction(paramContext, activation);
		Object result;
		try
		{
			// Points the shared mywin at the window that is current at request time; the onload
			// handler and the indicator helpers read it later.
			ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "mywin"),
					ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext, activation),
							"currentWindow", paramContext, activation),
					paramContext, activation, "mywin");
			// make_url returns null for an unknown api_str. For example, execute_api("nope", {})
			// stores null in url, the test below fails, and the call returns null without creating
			// a client.
			ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "url"),
					OptRuntime.callName(new Object[]
					{ ScriptRuntime.name(paramContext, activation, "api_str"),
							ScriptRuntime.name(paramContext, activation, "params") },
							"make_url", paramContext, activation),
					paramContext, activation, "url");
			if (!ScriptRuntime.toBoolean(ScriptRuntime.name(paramContext, activation, "url")))
			{
				result = null;
			} else
			{
				// A fresh client is made per call and held in this activation, so the onload
				// closure below keeps api_str, callback_func and the other locals alive until the
				// response arrives.
				ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "xhr"),
						OptRuntime.callProp0(ScriptRuntime.getObjectProp(
								ScriptRuntime.name(paramContext, activation, "Ti"), "Network", paramContext,
								activation), "createHTTPClient", paramContext, activation),
						paramContext, activation, "xhr");
				// Timeout in milliseconds, here 10 seconds.
				ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, activation, "xhr"), "timeout",
						INT_10000, paramContext);
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
						ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
						"info", paramContext, activation),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.add("@@@@@@@@@url:@@@@@@@@:",
								ScriptRuntime.name(paramContext, activation, "url")),
						paramContext, activation);
				// The HTTP method comes from the same apis entry that supplied the url.
				// lastStoredScriptable returns the this object saved by the preceding
				// getPropFunctionAndThis, so it must be read right after that lookup, as every
				// call in this class does.
				OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(paramContext, activation, "xhr"), "open", paramContext, activation),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(
								ScriptRuntime.name(paramContext, activation, "apis"),
								ScriptRuntime.name(paramContext, activation, "api_str"), paramContext, activation),
								"method", paramContext, activation),
						ScriptRuntime.name(paramContext, activation, "url"), paramContext, activation);
				final Object xhr = ScriptRuntime.name(paramContext, activation, "xhr");
				// The handler (id 3) is created with this activation as its parent and attached
				// before send, so it is in place before any response can arrive.
				final libs_twitemoji_pro onload = new libs_twitemoji_pro(activation, paramContext, 3);
				onload.topScript = function.topScript;
				ScriptRuntime.setObjectProp(xhr, "onload", onload, paramContext);
				OptRuntime.callProp0(ScriptRuntime.name(paramContext, activation, "xhr"), "send", paramContext,
						activation);
				// The response is handled later by the onload handler; once a request is sent, the
				// call itself returns undefined.
				result = Undefined.instance;
			}
		} finally
		{
			ScriptRuntime.exitActivationFunction(paramContext);
		}
		return result;
	}

	// xhr.onload: evaluates the response and hands it to the callback or saves the user
	private static Object callXhrOnload(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Declares objs and args. callback_func, mywin, db_pro and hide_indicator are found
		// through the parent chain: first execute_api's activation, then the constructor's.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), funcArgs);
		ScriptRuntime.enterActivationFunction(paramContext, activation);
		try
		{
			// Every normal path leaves with break handled. Control reaches the catch code after
			// the try only when one of the three Rhino exception types was caught and stored in
			// error.
			handled:
			{
				RhinoException error;
				try
				{
					try
					{
						// Logs the raw response text, read from thisObj, before parsing.
						OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
								ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
								"info", paramContext, activation),
								ScriptRuntime.lastStoredScriptable(paramContext),
								ScriptRuntime.add("&&&&&&&&&&text&&&&&:",
										ScriptRuntime.getObjectProp(thisObj, "responseText", paramContext)),
								paramContext, activation);
						// JSON.parse raises a script error on malformed text. That error arrives
						// here as one of the caught Rhino exceptions and ends in the alert path.
						ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "objs"),
								OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
										ScriptRuntime.name(paramContext, activation, "JSON"), "parse",
										paramContext, activation),
										ScriptRuntime.lastStoredScriptable(paramContext),
										ScriptRuntime.getObjectProp(thisObj, "responseText", paramContext),
										paramContext, activation),
								paramContext, activation, "objs");
						// With no callback_func, the response is treated as a user lookup: a
						// result with screen_name is saved, otherwise a message is shown.
						if (!ScriptRuntime.toBoolean(ScriptRuntime.name(paramContext, activation, "callback_func")))
						{
							// getObjectPropNoWarn reads a missing property as undefined without a
							// strict-mode warning.
							if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(
									ScriptRuntime.name(paramContext, activation, "objs"), "screen_name",
									paramContext)))
							{
								// If the window has no my_messageLabel, a missing user is ignored
								// silently.
								if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(
										ScriptRuntime.name(paramContext, activation, "mywin"), "my_messageLabel",
										paramContext)))
								{
									break handled;
								}
								// Shows a fixed message text on the window's message label.
								ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(
										ScriptRuntime.name(paramContext, activation, "mywin"), "my_messageLabel",
										paramContext, activation), "text",
										"\u30e6\u30fc\u30b6\u30fc\u304c\u5b58\u5728\u3057\u3066\u3044\u306a\u3044",
										paramContext);
								break handled;
							}
							// userinfo is the raw response string, not the parsed objs, so
							// execute_db receives the same text that was parsed.
							ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "args"),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "screen_name", "userinfo" }, new Object[]
									{ ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "objs"),
											"screen_name", paramContext, activation),
											ScriptRuntime.getObjectProp(thisObj, "responseText", paramContext) },
											new int[]
											{ 0, 0 }, paramContext, activation),
									paramContext, activation, "args");
							// Persists the user through db_pro.execute_db with the "save_userinfo"
							// operation.
							OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
									ScriptRuntime.name(paramContext, activation, "db_pro"), "execute_db",
									paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext), "save_userinfo",
									ScriptRuntime.name(paramContext, activation, "args"), paramContext, activation);
							break handled;
						}
						// Evaluates callback_func as script in this activation through a direct
						// eval, so a string such as "output_timeline" resolves through the scope
						// chain to the function; the result is then called with objs. If the
						// string does not yield a function, the call raises an error that is
						// handled below. The last two arguments of callSpecial name the source and
						// line Rhino reports for errors raised inside the eval.
						OptRuntime.call1(ScriptRuntime.getValueFunctionAndThis(OptRuntime.callSpecial(paramContext,
								ScriptRuntime.getNameFunctionAndThis("eval", paramContext, activation),
								ScriptRuntime.lastStoredScriptable(paramContext),
								new Object[]
								{ ScriptRuntime.name(paramContext, activation, "callback_func") },
								activation, thisObj, Node.SPECIALCALL_EVAL,
								"/Users/developer/Documents/Titanium Studio Workspace/twit-emoji/build/android/bin/assets/Resources/libs/twitemoji_pro.js",
								59), paramContext),
								ScriptRuntime.lastStoredScriptable(paramContext),
								ScriptRuntime.name(paramContext, activation, "objs"), paramContext, activation);
						break handled;
					} catch (final JavaScriptException e)
					{
						// All three caught types share the same handler below.
						error = e;
					} catch (final EvaluatorException e)
					{
						error = e;
					}
				} catch (final EcmaError e)
				{
					error = e;
				}
				// Binds the caught error to E in a new catch scope entered like a with block,
				// alerts it, hides the loading indicator and then pops the scope.
				final Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(error, null, "E",
						paramContext, activation), paramContext, activation);
				OptRuntime.callName(new Object[]
				{ ScriptRuntime.name(paramContext, catchScope, "E") }, "alert", paramContext, catchScope);
				OptRuntime.callName0("hide_indicator", paramContext, catchScope);
				ScriptRuntime.leaveWith(catchScope);
			}
			// Returns undefined whether the response was handled or an error was alerted.
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(paramContext);
		}
	}

	// output_timeline(decos): builds the timeline rows and shows or extends the table
	private static Object callOutputTimeline(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Declares decos (the argument), count, data, key, deco, row, the label and image
		// variables, and table_view. tmp_c and mywin resolve to the constructor's shared
		// variables.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), funcArgs);
		ScriptRuntime.enterActivationFunction(paramContext, activation);
		try
		{
			// Refreshes the shared mywin to the current window.
			ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "mywin"),
					ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext, activation),
							"currentWindow", paramContext, activation),
					paramContext, activation, "mywin");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
					"info", paramContext, activation),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.add("******win_my_name", ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "mywin"), "my_name", paramContext,
							activation)),
					paramContext, activation);
			// Rows are built only when decos is truthy and the window's my_name loosely equals
			// "timeline". Otherwise nothing changes, and tmp_c is not reset.
			if (ScriptRuntime.toBoolean(ScriptRuntime.name(paramContext, activation, "decos"))
					&& ScriptRuntime.eq(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "mywin"), "my_name", paramContext,
							activation), "timeline"))
			{
				// count is the next free index in data, which holds only the rows built by this
				// call.
				ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "count"), OptRuntime.zeroObj,
						paramContext, activation, "count");
				ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "data"),
						OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, paramContext, activation),
						paramContext, activation, "data");
				// A for-in over the keys of decos, so both an array and a keyed object of decos
				// work; rows follow the enumeration order.
				final Object keyIterator = ScriptRuntime.enumInit(
						ScriptRuntime.name(paramContext, activation, "decos"), paramContext, ScriptRuntime.ENUMERATE_KEYS);
				while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(keyIterator)))
				{
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "key"),
							ScriptRuntime.enumId(keyIterator, paramContext), paramContext, activation, "key");
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "deco"),
							ScriptRuntime.getObjectElem(ScriptRuntime.name(paramContext, activation, "decos"),
									ScriptRuntime.name(paramContext, activation, "key"), paramContext, activation),
							paramContext, activation, "deco");
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.add("~~~~~~~~~~~~~key~~random_str~~:",
									ScriptRuntime.name(paramContext, activation, "key")),
							paramContext, activation);
					// Builds one row per deco.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "row"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createTableViewRow", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "height", "backgroundSelectedColor", "opacity" }, new Object[]
									{ "auto", "#E0FFFF", "0.5" }, new int[]
									{ 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "row");
					// Logs the stored profile image url that every row below uses.
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.add("~~~~~~~~profile_image_url~~~~~~:",
									OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
											ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
													ScriptRuntime.name(paramContext, activation, "Ti"), "App",
													paramContext, activation), "Properties", paramContext,
													activation),
											"getString", paramContext, activation),
											ScriptRuntime.lastStoredScriptable(paramContext), "profile_image_url",
											paramContext, activation)),
							paramContext, activation);
					// The avatar url comes from the stored profile_image_url app property, not
					// from the deco, so every row shows the same image; check_user writes that
					// property.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "image_view"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createImageView", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "url", "left", "width", "height", "top" }, new Object[]
									{ OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
											ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
													ScriptRuntime.name(paramContext, activation, "Ti"), "App",
													paramContext, activation), "Properties", paramContext,
													activation),
											"getString", paramContext, activation),
											ScriptRuntime.lastStoredScriptable(paramContext), "profile_image_url",
											paramContext, activation), INT_5, INT_45, INT_45, INT_10 }, new int[]
									{ 0, 0, 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "image_view");
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "row"), "add", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.name(paramContext, activation, "image_view"), paramContext, activation);
					// Font sizes are read from the text_fontSize and comment_fontSize app
					// properties each time a row is built, so changes show on the next render.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "screen_name_label"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createLabel", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "text", "left", "top", "color", "font" }, new Object[]
									{ ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "deco"),
											"screen_name", paramContext, activation), INT_55, INT_5, "black",
											ScriptRuntime.newObjectLiteral(new Object[]
											{ "fontFamily", "fontSize" }, new Object[]
											{ "Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
													ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
															ScriptRuntime.name(paramContext, activation, "Ti"),
															"App", paramContext, activation), "Properties",
															paramContext, activation),
													"getInt", paramContext, activation),
													ScriptRuntime.lastStoredScriptable(paramContext),
													"text_fontSize", paramContext, activation) }, new int[]
											{ 0, 0 }, paramContext, activation) }, new int[]
									{ 0, 0, 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "screen_name_label");
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "row"), "add", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.name(paramContext, activation, "screen_name_label"), paramContext,
							activation);
					// The text is a fixed prefix, then comment_count, then ")". For example,
					// comment_count 3 gives the prefix followed by "3)".
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "comment_label"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createLabel", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "text", "left", "top", "color", "font" }, new Object[]
									{ ScriptRuntime.add((Object) ScriptRuntime.add("\u30b3\u30e1\u30f3\u30c8(",
											ScriptRuntime.getObjectProp(
													ScriptRuntime.name(paramContext, activation, "deco"),
													"comment_count", paramContext, activation)), ")"),
											INT_195, INT_6, "black",
											ScriptRuntime.newObjectLiteral(new Object[]
											{ "fontFamily", "fontSize" }, new Object[]
											{ "Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
													ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
															ScriptRuntime.name(paramContext, activation, "Ti"),
															"App", paramContext, activation), "Properties",
															paramContext, activation),
													"getInt", paramContext, activation),
													ScriptRuntime.lastStoredScriptable(paramContext),
													"comment_fontSize", paramContext, activation) }, new int[]
											{ 0, 0 }, paramContext, activation) }, new int[]
									{ 0, 0, 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "comment_label");
					// The time label is placed from the right edge and shows the deco's createtime
					// as given.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "time_label"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createLabel", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "text", "right", "top", "color", "font" }, new Object[]
									{ ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "deco"),
											"createtime", paramContext, activation), INT_6, INT_5, "black",
											ScriptRuntime.newObjectLiteral(new Object[]
											{ "fontFamily", "fontSize" }, new Object[]
											{ "Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
													ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
															ScriptRuntime.name(paramContext, activation, "Ti"),
															"App", paramContext, activation), "Properties",
															paramContext, activation),
													"getInt", paramContext, activation),
													ScriptRuntime.lastStoredScriptable(paramContext),
													"comment_fontSize", paramContext, activation) }, new int[]
											{ 0, 0 }, paramContext, activation) }, new int[]
									{ 0, 0, 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "time_label");
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "row"), "add", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.name(paramContext, activation, "time_label"), paramContext, activation);
					// The message label is sized "auto" with a 20-unit bottom, so the row grows
					// with the message text.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "message_label"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createLabel", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "width", "height", "left", "top", "bottom", "color", "font", "text" },
											new Object[]
											{ "auto", "auto", INT_55, INT_35, INT_20, "black",
													ScriptRuntime.newObjectLiteral(new Object[]
													{ "fontFamily", "fontSize" }, new Object[]
													{ "Helvetica Neue", OptRuntime.call1(
															ScriptRuntime.getPropFunctionAndThis(
																	ScriptRuntime.getObjectProp(
																			ScriptRuntime.getObjectProp(
																					ScriptRuntime.name(paramContext,
																							activation, "Ti"),
																					"App", paramContext, activation),
																			"Properties", paramContext, activation),
																	"getInt", paramContext, activation),
															ScriptRuntime.lastStoredScriptable(paramContext),
															"text_fontSize", paramContext, activation) }, new int[]
													{ 0, 0 }, paramContext, activation),
													ScriptRuntime.getObjectProp(
															ScriptRuntime.name(paramContext, activation, "deco"),
															"message", paramContext, activation) },
											new int[]
											{ 0, 0, 0, 0, 0, 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "message_label");
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "row"), "add", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.name(paramContext, activation, "message_label"), paramContext, activation);
					// The row carries its deco so the click handler can read it as e.row.my_deco.
					ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, activation, "row"), "my_deco",
							ScriptRuntime.name(paramContext, activation, "deco"), paramContext);
					// The this object is captured at once because lastStoredScriptable only holds
					// the result of the most recent lookup.
					final Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "row"), "addEventListener", paramContext,
							activation);
					final Scriptable rowThis = ScriptRuntime.lastStoredScriptable(paramContext);
					// Each row gets its own click handler (id 5). Its parent is this activation,
					// so its read of data gets this call's page array.
					final libs_twitemoji_pro rowClick = new libs_twitemoji_pro(activation, paramContext, 5);
					rowClick.topScript = function.topScript;
					OptRuntime.call2(addEventListener, rowThis, "click", rowClick, paramContext, activation);
					// For example, three decos fill data[0], data[1] and data[2] and leave count
					// at 3. add keeps count numeric because it starts at 0.
					ScriptRuntime.setObjectElem(ScriptRuntime.name(paramContext, activation, "data"),
							ScriptRuntime.name(paramContext, activation, "count"),
							ScriptRuntime.name(paramContext, activation, "row"), paramContext);
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "count"),
							ScriptRuntime.add(ScriptRuntime.name(paramContext, activation, "count"),
									OptRuntime.oneObj, paramContext),
							paramContext, activation, "count");
				}
				// No table yet means this is the first page for the window: build the table,
				// register scrolling, and remember both on mywin.
				if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(
						ScriptRuntime.name(paramContext, activation, "mywin"), "my_tableview", paramContext)))
				{
					// The new table shows only this page's rows.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "table_view"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "createTableView", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.newObjectLiteral(new Object[]
									{ "data", "top", "opacity" }, new Object[]
									{ ScriptRuntime.name(paramContext, activation, "data"), INT_70, ".4" }, new int[]
									{ 0, 0, 0 }, paramContext, activation),
									paramContext, activation),
							paramContext, activation, "table_view");
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext), "***************no_mytableview",
							paramContext, activation);
					// bottom_event is registered here without the full-page check that later pages
					// make.
					OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "table_view"), "addEventListener",
							paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext), "scroll",
							ScriptRuntime.name(paramContext, activation, "bottom_event"), paramContext, activation);
					// my_data and my_tableview on the window carry the accumulated rows and the
					// table across later calls.
					ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, activation, "mywin"), "my_data",
							ScriptRuntime.name(paramContext, activation, "data"), paramContext);
					ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, activation, "mywin"),
							"my_tableview", ScriptRuntime.name(paramContext, activation, "table_view"),
							paramContext);
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "mywin"), "add", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.name(paramContext, activation, "table_view"), paramContext, activation);
					// Resets the shared scroll counter so the next bottom hit can trigger a load.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "tmp_c"),
							OptRuntime.zeroObj, paramContext, activation, "tmp_c");
				} else
				{
					// Later page: append to the rows kept on the window and reload the table.
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext), "===second_time==+++++++",
							paramContext, activation);
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.add("************old_data_length",
									ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
											ScriptRuntime.name(paramContext, activation, "mywin"), "my_data",
											paramContext, activation), "length", paramContext, activation)),
							paramContext, activation);
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.add("************new_data_length",
									ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "data"),
											"length", paramContext, activation)),
							paramContext, activation);
					// concat returns a new array, which replaces my_data. For example, 20 old rows
					// and 20 new rows give 40.
					ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, activation, "mywin"), "my_data",
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "mywin"), "my_data", paramContext,
									activation), "concat", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext),
									ScriptRuntime.name(paramContext, activation, "data"), paramContext, activation),
							paramContext);
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.add("new++++++length+++",
									ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
											ScriptRuntime.name(paramContext, activation, "mywin"), "my_data",
											paramContext, activation), "length", paramContext, activation)),
							paramContext, activation);
					// Reassigning data makes the table show the combined rows.
					ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "mywin"), "my_tableview", paramContext,
							activation), "data",
							ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "mywin"),
									"my_data", paramContext, activation),
							paramContext);
					// The listener is removed first so it is never attached twice, then re-added
					// below only on a full page. For example, with my_limit 20 and 12 rows
					// returned, it stays removed and further scrolling loads nothing.
					OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "mywin"), "my_tableview", paramContext,
							activation), "removeEventListener", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext), "scroll",
							ScriptRuntime.name(paramContext, activation, "bottom_event"), paramContext, activation);
					// Another page may follow only when a full page came back
					if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation,
							"data"), "length", paramContext, activation),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "Ti"),
											"App", paramContext, activation),
									"Properties", paramContext, activation), "getInt", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext), "my_limit", paramContext,
									activation)))
					{
						OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
								ScriptRuntime.name(paramContext, activation, "mywin"), "my_tableview", paramContext,
								activation), "addEventListener", paramContext, activation),
								ScriptRuntime.lastStoredScriptable(paramContext), "scroll",
								ScriptRuntime.name(paramContext, activation, "bottom_event"), paramContext,
								activation);
					}
					// Same reset as on the first page, allowing the next bottom hit once this page
					// is shown.
					ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "tmp_c"),
							OptRuntime.zeroObj, paramContext, activation, "tmp_c");
				}
			}
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(paramContext);
		}
	}

	// Row click handler: opens the detail window for the clicked deco
	private static Object callRowClick(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Runs without its own activation; names are looked up directly in the parent scope, which
		// is the output_timeline activation that created this handler.
		final Scriptable parentScope = function.getParentScope();
		// A missing event argument is padded to undefined.
		final Object event = (funcArgs.length < 1 ? ScriptRuntime.padArguments(funcArgs, 1) : funcArgs)[0];
		// dispatch_pro.get_js maps the screen key "deco_detail" to the window url.
		final Object detailPath = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
				ScriptRuntime.name(paramContext, parentScope, "dispatch_pro"), "get_js", paramContext, parentScope),
				ScriptRuntime.lastStoredScriptable(paramContext), "deco_detail", paramContext, parentScope);
		// The detail window has exitOnClose false, unlike the windows check_user opens, which set
		// it true.
		final Object detailWin = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
				ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI", paramContext, parentScope),
				"createWindow", paramContext, parentScope),
				ScriptRuntime.lastStoredScriptable(paramContext),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "url", "fullscreen", "exitOnClose" }, new Object[]
				{ detailPath, Boolean.TRUE, Boolean.FALSE }, new int[]
				{ 0, 0, 0 }, paramContext, parentScope),
				paramContext, parentScope);
		// Hands over three things: the clicked row's deco, the current window's table view, and
		// data. Here data is the page array of the output_timeline call that built this row, not
		// the accumulated my_data.
		ScriptRuntime.setObjectProp(detailWin, "my_deco",
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(event, "row", paramContext, parentScope),
						"my_deco", paramContext, parentScope),
				paramContext);
		ScriptRuntime.setObjectProp(detailWin, "my_tableview",
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
						ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI", paramContext, parentScope),
						"currentWindow", paramContext, parentScope), "my_tableview", paramContext, parentScope),
				paramContext);
		ScriptRuntime.setObjectProp(detailWin, "my_data", ScriptRuntime.name(paramContext, parentScope, "data"),
				paramContext);
		OptRuntime.callProp0(detailWin, "open", paramContext, parentScope);
		return Undefined.instance;
	}

	// bottom_event(e): loads the next page once the list is scrolled to the bottom
	private static Object callBottomEvent(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Binds the scroll event as e.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), funcArgs);
		ScriptRuntime.enterActivationFunction(paramContext, activation);
		try
		{
			// Logs the three scroll figures that the test below uses.
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
					"info", paramContext, activation),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.add("====firstvisibleitem===", ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "e"), "firstVisibleItem", paramContext,
							activation)),
					paramContext, activation);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
					"info", paramContext, activation),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.add("==totalItemCount====", ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "e"), "totalItemCount", paramContext,
							activation)),
					paramContext, activation);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
					"info", paramContext, activation),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.add("===visibleItemCount==", ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "e"), "visibleItemCount", paramContext,
							activation)),
					paramContext, activation);
			// The bottom is reached when firstVisibleItem + visibleItemCount equals totalItemCount
			// and something is visible. For example, 12 + 8 = 20 with 20 items triggers. An empty
			// list (0 + 0 = 0) is excluded by the visibleItemCount test.
			if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "e"),
					"visibleItemCount", paramContext, activation), OptRuntime.zeroObj)
					&& ScriptRuntime.eq(ScriptRuntime.add(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "e"), "firstVisibleItem", paramContext,
							activation),
							ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "e"),
									"visibleItemCount", paramContext, activation), paramContext),
							ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "e"),
									"totalItemCount", paramContext, activation)))
			{
				// Post-increments the shared tmp_c; the value of the expression is not used.
				ScriptRuntime.nameIncrDecr(activation, "tmp_c", paramContext, Node.POST_FLAG);
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
						ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
						"info", paramContext, activation),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.add("===get_to_bottom==+++++++tmp_c=",
								ScriptRuntime.name(paramContext, activation, "tmp_c")),
						paramContext, activation);
				// Only the first bottom hit before the reset timer triggers a load
				if (ScriptRuntime.eq(ScriptRuntime.name(paramContext, activation, "tmp_c"), OptRuntime.oneObj))
				{
					// The next skip is the stored tmp_my_skip plus my_limit. For example, 0 and 20
					// give 20, and once that is stored the next bottom hit gives 40.
					ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext, activation),
							"currentWindow", paramContext, activation), "my_skip",
							ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
									ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
											ScriptRuntime.name(paramContext, activation, "Ti"), "App", paramContext,
											activation), "Properties", paramContext, activation),
									"getInt", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext), "tmp_my_skip", paramContext,
									activation),
									OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
											ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
													ScriptRuntime.name(paramContext, activation, "Ti"), "App",
													paramContext, activation), "Properties", paramContext,
													activation),
											"getInt", paramContext, activation),
											ScriptRuntime.lastStoredScriptable(paramContext), "my_limit",
											paramContext, activation),
									paramContext),
							paramContext);
					// Stores the new skip in tmp_my_skip so the next page starts after this one.
					OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "Ti"), "App",
									paramContext, activation), "Properties", paramContext, activation),
							"setInt", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext), "tmp_my_skip",
							ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
									ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext,
									activation), "currentWindow", paramContext, activation), "my_skip",
									paramContext, activation),
							paramContext, activation);
					// Logs the skip about to be requested.
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(paramContext, activation, "Ti"), "API", paramContext, activation),
							"info", paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							ScriptRuntime.add("===new_my_skip==+++++++",
									ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
											ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation,
													"Ti"), "UI", paramContext, activation),
											"currentWindow", paramContext, activation), "my_skip", paramContext,
											activation)),
							paramContext, activation);
					// Requests the next page of decos_show for the stored screen_name with the new
					// skip and my_limit. "output_timeline" is passed as a string, which the onload
					// handler evaluates to find the callback.
					OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(paramContext, activation, "twitemoji_pro"), "execute_api",
							paramContext, activation),
							ScriptRuntime.lastStoredScriptable(paramContext),
							new Object[]
							{ "decos_show", ScriptRuntime.newObjectLiteral(new Object[]
							{ "screen_name", "skip", "limit" }, new Object[]
							{ OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "Ti"),
											"App", paramContext, activation),
									"Properties", paramContext, activation), "getString", paramContext, activation),
									ScriptRuntime.lastStoredScriptable(paramContext), "screen_name", paramContext,
									activation),
									ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
											ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation,
													"Ti"), "UI", paramContext, activation),
											"currentWindow", paramContext, activation), "my_skip", paramContext,
											activation),
									OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
											ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
													ScriptRuntime.name(paramContext, activation, "Ti"), "App",
													paramContext, activation), "Properties", paramContext,
													activation),
											"getInt", paramContext, activation),
											ScriptRuntime.lastStoredScriptable(paramContext), "my_limit",
											paramContext, activation) },
									new int[]
									{ 0, 0, 0 }, paramContext, activation), "output_timeline" },
							paramContext, activation);
					// After 800 ms the reset function (id 7) sets tmp_c back to 0. Until then, or
					// until output_timeline resets it, further bottom hits push tmp_c above 1 and
					// are ignored.
					final Object[] timeoutArgs = new Object[2];
					final libs_twitemoji_pro resetCounter = new libs_twitemoji_pro(activation, paramContext, 7);
					resetCounter.topScript = function.topScript;
					timeoutArgs[0] = resetCounter;
					timeoutArgs[1] = INT_800;
					OptRuntime.callName(timeoutArgs, "setTimeout", paramContext, activation);
				}
			}
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(paramContext);
		}
	}

	// Timer callback: resets the bottom-hit counter
	private static Object callResetScrollCounter(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// The parent is the bottom_event activation, which does not declare tmp_c, so bind finds
		// the constructor's shared counter and zeroes it.
		final Scriptable parentScope = function.getParentScope();
		ScriptRuntime.setName(ScriptRuntime.bind(paramContext, parentScope, "tmp_c"), OptRuntime.zeroObj,
				paramContext, parentScope, "tmp_c");
		return Undefined.instance;
	}

	// check_user(re_user): opens the OAuth start window or stores the user and opens the main menu
	private static Object callCheckUser(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Runs without its own activation, using Java locals and the parent scope.
		final Scriptable parentScope = function.getParentScope();
		final Object reUser = (funcArgs.length < 1 ? ScriptRuntime.padArguments(funcArgs, 1) : funcArgs)[0];
		// A falsy re_user, or one without a truthy screen_name, opens the oauth_start window. For
		// example, check_user({}) and check_user(null) both take this branch; the second test is
		// skipped when the first fails.
		if (!ScriptRuntime.toBoolean(reUser)
				|| !ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(reUser, "screen_name", paramContext,
						parentScope)))
		{
			final Object oauthStartPath = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.name(paramContext, parentScope, "dispatch_pro"), "get_js", paramContext,
					parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext), "oauth_start", paramContext, parentScope);
			OptRuntime.callProp0(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI", paramContext, parentScope),
					"createWindow", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "url", "fullscreen", "exitOnClose" }, new Object[]
					{ oauthStartPath, Boolean.TRUE, Boolean.TRUE }, new int[]
					{ 0, 0, 0 }, paramContext, parentScope),
					paramContext, parentScope), "open", paramContext, parentScope);
		} else
		{
			// Copies profile_image_url and name from re_user.userinfo into app properties, so
			// userinfo must be an object here. output_timeline later reads profile_image_url.
			OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"), "App",
							paramContext, parentScope), "Properties", paramContext, parentScope),
					"setString", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext), "profile_image_url",
					ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(reUser, "userinfo", paramContext,
							parentScope), "profile_image_url", paramContext, parentScope),
					paramContext, parentScope);
			OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"), "App",
							paramContext, parentScope), "Properties", paramContext, parentScope),
					"setString", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext), "twitter_name",
					ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(reUser, "userinfo", paramContext,
							parentScope), "name", paramContext, parentScope),
					paramContext, parentScope);
			// Log lines only; they do not affect the stored values.
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, parentScope, "Ti"), "API", paramContext, parentScope),
					"info", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext),
					"============profile_image_url===\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c\u301c",
					paramContext, parentScope);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, parentScope, "Ti"), "API", paramContext, parentScope),
					"info", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.add("============profile_image_url===",
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
									ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"),
											"App", paramContext, parentScope),
									"Properties", paramContext, parentScope), "getString", paramContext,
									parentScope),
									ScriptRuntime.lastStoredScriptable(paramContext), "profile_image_url",
									paramContext, parentScope)),
					paramContext, parentScope);
			// The main_menu window, like the oauth_start one, is fullscreen with exitOnClose true.
			final Object menuPath = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.name(paramContext, parentScope, "dispatch_pro"), "get_js", paramContext,
					parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext), "main_menu", paramContext, parentScope);
			OptRuntime.callProp0(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI", paramContext, parentScope),
					"createWindow", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext),
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "url", "fullscreen", "exitOnClose" }, new Object[]
					{ menuPath, Boolean.TRUE, Boolean.TRUE }, new int[]
					{ 0, 0, 0 }, paramContext, parentScope),
					paramContext, parentScope), "open", paramContext, parentScope);
		}
		return Undefined.instance;
	}

	// record_mymore(api_str, ismore, keywords): remembers the paging state on the current window
	private static Object callRecordMymore(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Runs without its own activation; the three arguments are read into Java locals.
		final Scriptable parentScope = function.getParentScope();
		final Object[] args;
		// Pads missing arguments to undefined so the indexes below always exist.
		if (funcArgs.length < 3)
		{
			args = ScriptRuntime.padArguments(funcArgs, 3);
		} else
		{
			args = funcArgs;
		}
		final Object apiStr = args[0];
		final Object ismore = args[1];
		final Object keywords = args[2];
		// Updates the shared mywin to the current window before reading or writing its paging
		// state.
		ScriptRuntime.setName(ScriptRuntime.bind(paramContext, parentScope, "mywin"),
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
						ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI", paramContext, parentScope),
						"currentWindow", paramContext, parentScope),
				paramContext, parentScope, "mywin");
		// The loose comparison sends false, 0 and "" to the reset branch. undefined and null are
		// not loosely equal to false, so an omitted ismore takes the paging branch.
		if (!ScriptRuntime.eq(ismore, Boolean.FALSE))
		{
			// The paging branch needs an earlier call to have stored mymore on this window,
			// because it reads skip, limit and api_str from it.
			final Object premore = ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, parentScope, "mywin"), "mymore", paramContext, parentScope);
			// Advances by one page and keeps limit and api_str; for example, skip 0 with limit 20
			// becomes skip 20. The api_str argument is not used in this branch.
			ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, parentScope, "mywin"), "mymore",
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "ismore", "skip", "limit", "api_str" }, new Object[]
					{ Boolean.TRUE,
							ScriptRuntime.add(ScriptRuntime.getObjectProp(premore, "skip", paramContext, parentScope),
									ScriptRuntime.getObjectProp(premore, "limit", paramContext, parentScope),
									paramContext),
							ScriptRuntime.getObjectProp(premore, "limit", paramContext, parentScope),
							ScriptRuntime.getObjectProp(premore, "api_str", paramContext, parentScope) }, new int[]
					{ 0, 0, 0, 0 }, paramContext, parentScope),
					paramContext);
		} else
		{
			// Starts over at skip 0 with limit 20 for the given api_str.
			ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, parentScope, "mywin"), "mymore",
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "ismore", "skip", "limit", "api_str" }, new Object[]
					{ Boolean.FALSE, OptRuntime.zeroObj, INT_20, apiStr }, new int[]
					{ 0, 0, 0, 0 }, paramContext, parentScope),
					paramContext);
		}
		// keywords is attached to the newly stored object only when it is truthy. A call without
		// keywords therefore leaves mymore with none, even if the previous object had some.
		if (ScriptRuntime.toBoolean(keywords))
		{
			ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(
					ScriptRuntime.name(paramContext, parentScope, "mywin"), "mymore", paramContext, parentScope),
					"keywords", keywords, paramContext);
		}
		return Undefined.instance;
	}

	// show_indicator(): shows the loading indicator and hides it again after a timeout
	private static Object callShowIndicator(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Declares actInd. mywin is read from the constructor's shared variable and must already
		// hold a window, since a property is read from it.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), funcArgs);
		ScriptRuntime.enterActivationFunction(paramContext, activation);
		try
		{
			// The indicator is created once per window and cached on it as myloadingindicator;
			// later calls reuse it.
			if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(
					ScriptRuntime.name(paramContext, activation, "mywin"), "myloadingindicator", paramContext)))
			{
				// Built with white text, a bold font sized from comment_fontSize, and a fixed
				// loading message.
				ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "actInd"),
						OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
								ScriptRuntime.name(paramContext, activation, "Ti"), "UI", paramContext, activation),
								"createActivityIndicator", paramContext, activation),
								ScriptRuntime.lastStoredScriptable(paramContext),
								ScriptRuntime.newObjectLiteral(new Object[]
								{ "bottom", "height", "width", "style", "font", "color", "message", "width" },
										new Object[]
										{ INT_10, INT_50, INT_10,
												ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
														ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
																ScriptRuntime.name(paramContext, activation,
																		"Titanium"),
																"UI", paramContext, activation),
																"iPhone", paramContext, activation),
														"ActivityIndicatorStyle", paramContext, activation),
														"PLAIN", paramContext, activation),
												ScriptRuntime.newObjectLiteral(new Object[]
												{ "fontFamily", "fontSize", "fontWeight" }, new Object[]
												{ "Helvetica Neue", OptRuntime.call1(
														ScriptRuntime.getPropFunctionAndThis(
																ScriptRuntime.getObjectProp(
																		ScriptRuntime.getObjectProp(
																				ScriptRuntime.name(paramContext,
																						activation, "Ti"),
																				"App", paramContext, activation),
																		"Properties", paramContext, activation),
																"getInt", paramContext, activation),
														ScriptRuntime.lastStoredScriptable(paramContext),
														"comment_fontSize", paramContext, activation), "bold" },
														new int[]
														{ 0, 0, 0 }, paramContext, activation),
												"white", "Loading...", INT_210 },
										new int[]
										{ 0, 0, 0, 0, 0, 0, 0, 0 }, paramContext, activation),
								paramContext, activation),
						paramContext, activation, "actInd");
				// Added to the window and cached in the same step, so the next call takes the
				// reuse branch.
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(paramContext, activation, "mywin"), "add", paramContext, activation),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.name(paramContext, activation, "actInd"), paramContext, activation);
				ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, activation, "mywin"),
						"myloadingindicator", ScriptRuntime.name(paramContext, activation, "actInd"), paramContext);
			} else
			{
				ScriptRuntime.setName(ScriptRuntime.bind(paramContext, activation, "actInd"),
						ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, activation, "mywin"),
								"myloadingindicator", paramContext, activation),
						paramContext, activation, "actInd");
			}
			// Shown on every call, whether the indicator is new or reused.
			OptRuntime.callProp0(ScriptRuntime.name(paramContext, activation, "actInd"), "show", paramContext,
					activation);
			// Each call schedules its own hide after 10000 ms through the timer callback (id 11),
			// which is created with this activation as its parent.
			final Object[] timeoutArgs = new Object[2];
			final libs_twitemoji_pro indicatorTimeout = new libs_twitemoji_pro(activation, paramContext, 11);
			indicatorTimeout.topScript = function.topScript;
			timeoutArgs[0] = indicatorTimeout;
			timeoutArgs[1] = INT_10000;
			OptRuntime.callName(timeoutArgs, "setTimeout", paramContext, activation);
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(paramContext);
		}
	}

	// Timer callback of show_indicator
	private static Object callIndicatorTimeout(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Looks up hide_indicator by name, through the show_indicator activation up to the
		// constructor's, and calls it.
		OptRuntime.callName0("hide_indicator", paramContext, function.getParentScope());
		return Undefined.instance;
	}

	// hide_indicator()
	private static Object callHideIndicator(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Runs without its own activation.
		final Scriptable parentScope = function.getParentScope();
		// Both guards are needed: mywin starts as null, and a window may have no indicator yet. In
		// either case nothing happens.
		if (ScriptRuntime.toBoolean(ScriptRuntime.name(paramContext, parentScope, "mywin"))
				&& ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(
						ScriptRuntime.name(paramContext, parentScope, "mywin"), "myloadingindicator", paramContext,
						parentScope)))
		{
			OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "mywin"),
					"myloadingindicator", paramContext, parentScope), "hide", paramContext, parentScope);
		}
		return Undefined.instance;
	}

	// make_url(api_str, params): builds the request URL with the query string
	private static Object callMakeUrl(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Runs without its own activation; api_str and params are Java locals.
		final Scriptable parentScope = function.getParentScope();
		final Object[] args;
		// Pads to two arguments, so a missing params is undefined.
		if (funcArgs.length < 2)
		{
			args = ScriptRuntime.padArguments(funcArgs, 2);
		} else
		{
			args = funcArgs;
		}
		final Object apiStr = args[0];
		final Object params = args[1];
		// An api_str that is not a key of apis yields null below, which execute_api treats as a
		// signal to send nothing.
		if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectElem(ScriptRuntime.name(paramContext, parentScope, "apis"),
				apiStr, paramContext, parentScope)))
		{
			// Starts from the endpoint url followed by "?". With an empty params the result stays
			// base?, because the pattern below matches only a final ampersand.
			Object url = ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(
					ScriptRuntime.name(paramContext, parentScope, "apis"), apiStr, paramContext, parentScope),
					"url", paramContext, parentScope), "?");
			// Each key of params is appended as key=value&, in enumeration order.
			final Object keyIterator = ScriptRuntime.enumInit(params, paramContext, ScriptRuntime.ENUMERATE_KEYS);
			while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(keyIterator)))
			{
				final Object key = ScriptRuntime.enumId(keyIterator, paramContext);
				// For example, params {screen_name: "a", skip: 20, limit: 20} give
				// base?screen_name=a&skip=20&limit=20& before the replace call below.
				url = ScriptRuntime.add(url,
						ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(key, "="),
								ScriptRuntime.getObjectElem(params, key, paramContext, parentScope), paramContext),
								"&"),
						paramContext);
			}
			// Drops the trailing "&"
			return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(url, "replace", paramContext, parentScope),
					ScriptRuntime.lastStoredScriptable(paramContext), function.regExps[0], "", paramContext,
					parentScope);
		}
		// Unknown api_str.
		return null;
	}

	// output_decos(decos): fills the decos table of the current window
	private static Object callOutputDecos(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// Runs without its own activation; decos, data, count and the row parts are Java locals.
		final Scriptable parentScope = function.getParentScope();
		final Object decos = (funcArgs.length < 1 ? ScriptRuntime.padArguments(funcArgs, 1) : funcArgs)[0];
		// Collects each row's message label under that row's index; it is stored as
		// mywin.mylabels.
		final Scriptable labels = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
				new int[0], paramContext, parentScope);
		// A falsy decos returns null at once: the table does not change and the indicator stays as
		// it is.
		if (ScriptRuntime.toBoolean(decos))
		{
			final Scriptable data = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, paramContext,
					parentScope);
			// Row index for data and labels; it starts at 0 and increases by 1 per deco.
			Object count = OptRuntime.zeroObj;
			// A for-in over the keys of decos, as in output_timeline.
			final Object keyIterator = ScriptRuntime.enumInit(decos, paramContext, ScriptRuntime.ENUMERATE_KEYS);
			while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(keyIterator)))
			{
				final Object deco = ScriptRuntime.getObjectElem(decos, ScriptRuntime.enumId(keyIterator,
						paramContext), paramContext, parentScope);
				final Object message = ScriptRuntime.getObjectProp(deco, "message", paramContext, parentScope);
				ScriptRuntime.getObjectProp(deco, "screen_name", paramContext, parentScope);
				ScriptRuntime.getObjectProp(deco, "created_at", paramContext, parentScope);
				ScriptRuntime.getObjectProp(deco, "comments", paramContext, parentScope);
				// Rows alternate background by the parity of count: counts 0, 2 and 4 get "#fff",
				// counts 1 and 3 get "#eee". For example, count 3 gives 3 % 2 = 1, so "#eee".
				final String bgcolor = ScriptRuntime.eq(OptRuntime.wrapDouble(
						ScriptRuntime.toNumber(count) % ScriptRuntime.toNumber(INT_2)), OptRuntime.zeroObj)
								? "#fff" : "#eee";
				// hasChild is set on every row, and its height follows its content.
				final Object row = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
						ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI", paramContext, parentScope),
						"createTableViewRow", paramContext, parentScope),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.newObjectLiteral(new Object[]
						{ "hasChild", "height", "backgroundColor" }, new Object[]
						{ Boolean.TRUE, "auto", bgcolor }, new int[]
						{ 0, 0, 0 }, paramContext, parentScope),
						paramContext, parentScope);
				// A vertical layout view with 5-unit margins on all sides holds the message label.
				final Object decoView = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI",
								paramContext, parentScope), "createView", paramContext, parentScope),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.newObjectLiteral(new Object[]
						{ "height", "layout", "left", "top", "bottom", "right" }, new Object[]
						{ "auto", "vertical", INT_5, INT_5, INT_5, INT_5 }, new int[]
						{ 0, 0, 0, 0, 0, 0 }, paramContext, parentScope),
						paramContext, parentScope);
				// Message text at a fixed width, with the font size taken from text_fontSize.
				final Object messageLabel = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI",
								paramContext, parentScope), "createLabel", paramContext, parentScope),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.newObjectLiteral(new Object[]
						{ "text", "left", "top", "bottom", "height", "width", "textAlign", "font" }, new Object[]
						{ message, INT_54, OptRuntime.zeroObj, INT_2, "auto", INT_236, "left",
								ScriptRuntime.newObjectLiteral(new Object[]
								{ "fontSize" }, new Object[]
								{ OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
										ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope,
												"Ti"), "App", paramContext, parentScope),
										"Properties", paramContext, parentScope), "getInt", paramContext,
										parentScope),
										ScriptRuntime.lastStoredScriptable(paramContext), "text_fontSize",
										paramContext, parentScope) }, new int[]
								{ 0 }, paramContext, parentScope) }, new int[]
						{ 0, 0, 0, 0, 0, 0, 0, 0 }, paramContext, parentScope),
						paramContext, parentScope);
				// Uses the same index as the row in data, so labels[i] belongs to data[i].
				ScriptRuntime.setObjectElem(labels, count, messageLabel, paramContext);
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(decoView, "add", paramContext, parentScope),
						ScriptRuntime.lastStoredScriptable(paramContext), messageLabel, paramContext, parentScope);
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(row, "add", paramContext, parentScope),
						ScriptRuntime.lastStoredScriptable(paramContext), decoView, paramContext, parentScope);
				// Row i goes into data[i], then count advances to the next index.
				ScriptRuntime.setObjectElem(data, count, row, paramContext);
				count = ScriptRuntime.add(count, OptRuntime.oneObj, paramContext);
			}
			// Stored on mywin, which is read from the constructor's shared variable and must
			// already name the window.
			ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, parentScope, "mywin"), "mylabels", labels,
					paramContext);
			// Records the comment_fontSize in effect when the rows were built.
			ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, parentScope, "mywin"), "myfontsize",
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"), "App",
									paramContext, parentScope), "Properties", paramContext, parentScope),
							"getInt", paramContext, parentScope),
							ScriptRuntime.lastStoredScriptable(paramContext), "comment_fontSize", paramContext,
							parentScope),
					paramContext);
			// The first call creates and adds the table and caches it as mydecosview. Later calls
			// only replace its rows, so results never stack up.
			final Object mydecosview = ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope,
					"mywin"), "mydecosview", paramContext, parentScope);
			if (!ScriptRuntime.toBoolean(mydecosview))
			{
				final Object tableView = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.getObjectProp(ScriptRuntime.name(paramContext, parentScope, "Ti"), "UI",
								paramContext, parentScope), "createTableView", paramContext, parentScope),
						ScriptRuntime.lastStoredScriptable(paramContext),
						ScriptRuntime.newObjectLiteral(new Object[]
						{ "data", "minRowHeight" }, new Object[]
						{ data, INT_58 }, new int[]
						{ 0, 0 }, paramContext, parentScope),
						paramContext, parentScope);
				ScriptRuntime.setObjectProp(ScriptRuntime.name(paramContext, parentScope, "mywin"), "mydecosview",
						tableView, paramContext);
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(paramContext, parentScope,
						"mywin"), "add", paramContext, parentScope), ScriptRuntime.lastStoredScriptable(paramContext),
						tableView, paramContext, parentScope);
			} else
			{
				ScriptRuntime.setObjectProp(mydecosview, "data", data, paramContext);
			}
			// Hides the loading indicator after rendering.
			OptRuntime.callName0("hide_indicator", paramContext, parentScope);
			return Undefined.instance;
		}
		return null;
	}

	// Top-level script: defines Twitemoji_pro and creates the twitemoji_pro instance
	private static Object callScript(final libs_twitemoji_pro function,
			final Context paramContext, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// initScript declares the script's top-level names, Twitemoji_pro and twitemoji_pro, in
		// scope before any code runs.
		ScriptRuntime.initScript(function, thisObj, paramContext, scope, false);
		final Scriptable name = ScriptRuntime.bind(paramContext, scope, "Twitemoji_pro");
		// The constructor function (id 1) gets this script as topScript, which every helper later
		// inherits.
		final libs_twitemoji_pro constructor = new libs_twitemoji_pro(scope, paramContext, 1);
		constructor.topScript = function;
		ScriptRuntime.setName(name, constructor, paramContext, scope, "Twitemoji_pro");
		// Must follow the binding above, since it looks up Twitemoji_pro by name. new runs
		// callTwitemojiPro, which creates all the helpers and the shared state.
		ScriptRuntime.setName(ScriptRuntime.bind(paramContext, scope, "twitemoji_pro"),
				ScriptRuntime.newObject(ScriptRuntime.name(paramContext, scope, "Twitemoji_pro"), paramContext,
						scope, ScriptRuntime.emptyArgs),
				paramContext, scope, "twitemoji_pro");
		return Undefined.instance;
	}

	/**
	 * Builds the top-level script instance, id 0, used by main and exec. It is not given a parent
	 * scope here.
	 */
	public libs_twitemoji_pro()
	{
		super();
		functionId = 0;
	}

	/**
	 * Builds a nested function with the given id, using scope as its parent scope. Ids without
	 * their own case, including 1, take the default branch.
	 */
	public libs_twitemoji_pro(final Scriptable scope, final Context cx,
			final int id)
	{
		super();
		functionId = id;
		// Every init method calls initScriptFunction to set the parent scope and prototype; only
		// id 13 does more.
		switch (id)
		{
			case 2:
				initExecuteApi(cx, scope);
				break;
			case 3:
				initXhrOnload(cx, scope);
				break;
			case 4:
				initOutputTimeline(cx, scope);
				break;
			case 5:
				initRowClick(cx, scope);
				break;
			case 6:
				initBottomEvent(cx, scope);
				break;
			case 7:
				initResetScrollCounter(cx, scope);
				break;
			case 8:
				initCheckUser(cx, scope);
				break;
			case 9:
				initRecordMymore(cx, scope);
				break;
			case 10:
				initShowIndicator(cx, scope);
				break;
			case 11:
				initIndicatorTimeout(cx, scope);
				break;
			case 12:
				initHideIndicator(cx, scope);
				break;
			case 13:
				initMakeUrl(cx, scope);
				break;
			case 14:
				initOutputDecos(cx, scope);
				break;
			default:
				initTwitemojiPro(cx, scope);
				break;
		}
	}

	private final void initTwitemojiPro(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initShowIndicator(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initIndicatorTimeout(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initHideIndicator(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	/**
	 * Compiles the shared pattern on first use, then wraps it for this scope so make_url can pass
	 * it to String.replace.
	 */
	private final void initMakeUrl(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
		final Object[] regExpArray = new Object[1];
		final RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
		libs_twitemoji_pro.initRegExps(regExpProxy, cx);
		regExpArray[0] = regExpProxy.wrapRegExp(cx, scope, libs_twitemoji_pro.urlAmpersandRegExp);
		regExps = regExpArray;
	}

	private final void initOutputDecos(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initExecuteApi(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initXhrOnload(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initOutputTimeline(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initRowClick(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initBottomEvent(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initResetScrollCounter(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initCheckUser(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	private final void initRecordMymore(final Context cx, final Scriptable scope)
	{
		super.initScriptFunction(cx, scope);
	}

	/**
	 * synchronized together with the flag, so concurrent first initialisations compile the pattern
	 * only once.
	 */
	private static synchronized void initRegExps(final RegExpProxy regExpProxy,
			final Context cx)
	{
		if (!libs_twitemoji_pro.regExpInitDone)
		{
			libs_twitemoji_pro.urlAmpersandRegExp = regExpProxy.compileRegExp(cx, "&$", "");
			libs_twitemoji_pro.regExpInitDone = true;
		}
	}

	/**
	 * Runs the script through Titanium's TiScriptRunner with a fresh top-level instance.
	 */
	public static void main(final String[] args)
	{
		TiScriptRunner.main(new libs_twitemoji_pro(), args);
	}

	@Override
	public final Object call(final Context cx,
			final Scriptable scope, final Scriptable thisObj,
			final Object[] args)
	{
		// When no top-level call is active, doTopCall sets one up and calls back into call, which
		// then takes the switch. Each id routes to its matching callXxx, and 0 or any unknown id
		// runs the top-level script.
		return (!ScriptRuntime.hasTopCall(cx) ? ScriptRuntime.doTopCall(this, cx, scope, thisObj, args)
				: switch (functionId) {
				case 1: yield callTwitemojiPro(this, cx, scope, thisObj, args);
				case 2: yield callExecuteApi(this, cx, scope, thisObj, args);
				case 3: yield callXhrOnload(this, cx, scope, thisObj, args);
				case 4: yield callOutputTimeline(this, cx, scope, thisObj, args);
				case 5: yield callRowClick(this, cx, scope, thisObj, args);
				case 6: yield callBottomEvent(this, cx, scope, thisObj, args);
				case 7: yield callResetScrollCounter(this, cx, scope, thisObj, args);
				case 8: yield callCheckUser(this, cx, scope, thisObj, args);
				case 9: yield callRecordMymore(this, cx, scope, thisObj, args);
				case 10: yield callShowIndicator(this, cx, scope, thisObj, args);
				case 11: yield callIndicatorTimeout(this, cx, scope, thisObj, args);
				case 12: yield callHideIndicator(this, cx, scope, thisObj, args);
				case 13: yield callMakeUrl(this, cx, scope, thisObj, args);
				case 14: yield callOutputDecos(this, cx, scope, thisObj, args);
				default: yield callScript(this, cx, scope, thisObj, args);
			});
	}

	/**
	 * Runs the top-level script with scope as both scope and this, and no arguments.
	 */
	@Override
	public final Object exec(final Context cx, final Scriptable scope)
	{
		return call(cx, scope, scope, null);
	}

	/**
	 * Every instance returns the same name, whatever its id.
	 */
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

	/**
	 * The number of parameters plus declared variables for each id, matching the names in
	 * getParamOrVarName; createFunctionActivation uses it to declare locals. For example, id 4
	 * gives 12: decos and eleven variables.
	 */
	@Override
	public int getParamAndVarCount()
	{
		return switch (functionId) {
		case 1: yield 10;
		case 2: yield 5;
		case 3: yield 2;
		case 4: yield 12;
		case 5: yield 3;
		case 6: yield 1;
		case 7: yield 0;
		case 8: yield 5;
		case 9: yield 4;
		case 10: yield 1;
		case 11: yield 0;
		case 12: yield 0;
		case 13: yield 4;
		case 14: yield 15;
		default: yield 2;
	};
	}

	/**
	 * The first getParamCount names are parameters filled from the arguments; the rest start
	 * undefined. For example, id 2 binds api_str, params and callback_func, and leaves url and xhr
	 * undefined.
	 */
	@Override
	public int getParamCount()
	{
		return switch (functionId) {
		case 1: yield 0;
		case 2: yield 3;
		case 3: yield 0;
		case 4: yield 1;
		case 5: yield 1;
		case 6: yield 1;
		case 7: yield 0;
		case 8: yield 1;
		case 9: yield 3;
		case 10: yield 0;
		case 11: yield 0;
		case 12: yield 0;
		case 13: yield 2;
		case 14: yield 1;
		default: yield 0;
	};
	}

	/**
	 * No name is declared const.
	 */
	@Override
	public boolean getParamOrVarConst(final int index)
	{
		return false;
	}

	/**
	 * Index 0 falls to each default branch, so every function's first name sits in its default.
	 * Ids 7, 11 and 12 report zero names and return null.
	 */
	@Override
	public String getParamOrVarName(final int index)
	{
		return switch (functionId) {
		// The constructor's names: mywin at index 0, then tmp_c, apis and the private helpers.
		// execute_api and record_mymore are absent because they are set on the new object.
		case 1: yield switch (index) {
			case 1: yield "tmp_c";
			case 2: yield "apis";
			case 3: yield "output_timeline";
			case 4: yield "bottom_event";
			case 5: yield "check_user";
			case 6: yield "show_indicator";
			case 7: yield "hide_indicator";
			case 8: yield "make_url";
			case 9: yield "output_decos";
			default: yield "mywin";
		};
		case 2: yield switch (index) {
			case 1: yield "params";
			case 2: yield "callback_func";
			case 3: yield "url";
			case 4: yield "xhr";
			default: yield "api_str";
		};
		case 3: yield switch (index) {
			case 1: yield "args";
			default: yield "objs";
		};
		case 4: yield switch (index) {
			case 1: yield "count";
			case 2: yield "data";
			case 3: yield "key";
			case 4: yield "deco";
			case 5: yield "row";
			case 6: yield "image_view";
			case 7: yield "screen_name_label";
			case 8: yield "comment_label";
			case 9: yield "time_label";
			case 10: yield "message_label";
			case 11: yield "table_view";
			default: yield "decos";
		};
		case 5: yield switch (index) {
			case 1: yield "detail_path";
			case 2: yield "detail_win";
			default: yield "e";
		};
		case 6: yield "e";
		case 7: yield null;
		case 8: yield switch (index) {
			case 1: yield "menu_path";
			case 2: yield "menu_win";
			case 3: yield "oauth_start_path";
			case 4: yield "tmp_win";
			default: yield "re_user";
		};
		case 9: yield switch (index) {
			case 1: yield "ismore";
			case 2: yield "keywords";
			case 3: yield "premore";
			default: yield "api_str";
		};
		case 10: yield "actInd";
		case 11: yield null;
		case 12: yield null;
		case 13: yield switch (index) {
			case 1: yield "params";
			case 2: yield "url";
			case 3: yield "key";
			default: yield "api_str";
		};
		case 14: yield switch (index) {
			case 1: yield "labels";
			case 2: yield "data";
			case 3: yield "count";
			case 4: yield "key";
			case 5: yield "deco";
			case 6: yield "message";
			case 7: yield "screen_name";
			case 8: yield "created_at";
			case 9: yield "comments";
			case 10: yield "bgcolor";
			case 11: yield "row";
			case 12: yield "deco_view";
			case 13: yield "message_label";
			case 14: yield "mydecosview";
			default: yield "decos";
		};
		// The top-level script's names: Twitemoji_pro at index 0 and twitemoji_pro at index 1.
		default: yield switch (index) {
			case 1: yield "twitemoji_pro";
			default: yield "Twitemoji_pro";
		};
	};
	}
}
