/*
 * Lays out the stored Twitter account in the current window: a profile image on the left, and to
 * its right the display name with the "@"-prefixed screen name under it. Every shown value is read
 * from Ti.App.Properties through the property helper, so the view shows whatever was stored there
 * last. The layout constants keep the labels clear of the image. There is only one function body,
 * so call always runs the script.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * actions/twitter.js: the stored Twitter account, laid out like deco_detail's header. Only the script itself,
 * id 0.
 */
public class actions_twitter extends NativeFunction implements Script
{
	/**
	 * Used both as the image's left edge and as the name label's top. The image runs from 5 to 5 +
	 * 45 = 50, so labels starting at 55 leave 5 clear.
	 */
	private static Integer MARGIN = 5;
	private static Integer IMAGE_SIZE = 45;
	private static Integer GAP = 10;
	private static Integer LABEL_LEFT = 55;
	/**
	 * The screen-name label starts 25 below the name label's top of 5; whether they overlap
	 * depends on the stored text_fontSize.
	 */
	private static Integer NAME_TOP = 30;

	private int functionId;

	private static Object runScript(actions_twitter function, Context cx, Scriptable scope, Scriptable thisObj,
			Object[] args)
	{
		// initScript declares the four names from getParamOrVarName in scope before any is bound.
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		// common.js is included first so the names it defines are in scope for the rest of the
		// script.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope,
						"Titanium"), "Filesystem", cx, scope), "resourcesDirectory", cx, scope), "common.js"), cx, scope);
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx,
				scope), cx, scope, "win");
		// The image comes from the stored profile_image_url; its top is GAP (10) while the name
		// label's top is MARGIN (5).
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "image_view"), OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"),
						"UI", cx, scope), "createImageView", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "image", "left", "width", "height", "top" }, new Object[]
				{ property(cx, scope, "getString", "profile_image_url"), MARGIN, IMAGE_SIZE, IMAGE_SIZE, GAP }, new int[]
				{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "image_view");
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "image_view"), cx, scope);
		// The display name's size comes from the integer property text_fontSize.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "twitter_name_label"), OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"),
						"UI", cx, scope), "createLabel", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "text", "left", "top", "color", "font" }, new Object[]
				{ property(cx, scope, "getString", "twitter_name"), LABEL_LEFT, MARGIN, "black",
						ScriptRuntime.newObjectLiteral(new Object[]
						{ "fontFamily", "fontSize" }, new Object[]
						{ "Helvetica Neue", property(cx, scope, "getInt", "text_fontSize") }, new int[]
						{ 0, 0 }, cx, scope) }, new int[]
				{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "twitter_name_label");
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "twitter_name_label"), cx, scope);
		// ScriptRuntime.add does JavaScript +, so the stored screen_name is appended to "@" as
		// text; this label uses comment_fontSize.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "screen_name_label"), OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"),
						"UI", cx, scope), "createLabel", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[]
				{ "text", "left", "top", "color", "font" }, new Object[]
				{ ScriptRuntime.add("@", property(cx, scope, "getString", "screen_name")), LABEL_LEFT, NAME_TOP, "black",
						ScriptRuntime.newObjectLiteral(new Object[]
						{ "fontFamily", "fontSize" }, new Object[]
						{ "Helvetica Neue", property(cx, scope, "getInt", "comment_fontSize") }, new int[]
						{ 0, 0 }, cx, scope) }, new int[]
				{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "screen_name_label");
		// The script's value is whatever this last win.add returns, and exec passes it back to its
		// caller.
		return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx,
				scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "screen_name_label"), cx,
				scope);
	}

	// Ti.App.Properties[getter](key)
	private static Object property(Context cx, Scriptable scope, String getter, String key)
	{
		return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope), "Properties", cx,
				scope), getter, cx, scope), ScriptRuntime.lastStoredScriptable(cx), key, cx, scope);
	}

	public actions_twitter()
	{
		functionId = 0;
	}

	public static void main(String[] args)
	{
		TiScriptRunner.main(new actions_twitter(), args);
	}

	@Override
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Without an active top-level call, doTopCall starts one and calls back in, so runScript
		// always runs inside one.
		if (!ScriptRuntime.hasTopCall(cx))
		{
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		return runScript(this, cx, scope, thisObj, args);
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
		// The names are win, image_view, twitter_name_label and screen_name_label, with index 0
		// falling to win.
		return 4;
	}

	@Override
	public int getParamCount()
	{
		return 0;
	}

	@Override
	public boolean getParamOrVarConst(int index)
	{
		return false;
	}

	@Override
	public String getParamOrVarName(int index)
	{
		return switch (index) {
		case 1: yield "image_view";
		case 2: yield "twitter_name_label";
		case 3: yield "screen_name_label";
		default: yield "win";
		};
	}
}
