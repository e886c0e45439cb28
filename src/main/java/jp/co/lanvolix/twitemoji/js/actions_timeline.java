/*
 * Builds the timeline screen in the current Titanium window and starts loading its entries. After
 * including common.js, it tags the window with my_name "timeline" and my_skip 0, shows "@" plus
 * the stored screen_name in the shared top bar and adds the options menu. It then calls
 * twitemoji_pro.execute_api with "decos_show", an object holding screen_name, skip 0 and the
 * integer property my_limit as limit, and the string "output_timeline". The result of that call is
 * the script's return value.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * The script defines no functions, so every call runs the script body.
 */
public class actions_timeline extends NativeFunction
    implements Script
{


    private static Object scriptBody(actions_timeline self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Sets up the single top-level binding, win, before the bind and name lookups below.
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
// Ti.include(Titanium.Filesystem.resourcesDirectory + "common.js")
Callable include = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope);
// The receiver stored by getPropFunctionAndThis is captured at once, because the getString lookup
// below stores its own.
Scriptable includeThis = ScriptRuntime.lastStoredScriptable(cx);
Object filesystem = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Filesystem", cx, scope);
Object resourcesDirectory = ScriptRuntime.getObjectProp(filesystem, "resourcesDirectory", cx, scope);
// Runs common.js before tools_pro and twitemoji_pro are looked up by name, since this script
// assigns neither.
OptRuntime.call1(include, includeThis, ScriptRuntime.add(resourcesDirectory, "common.js"), cx, scope);
// win = Ti.UI.currentWindow
Scriptable winBinding = ScriptRuntime.bind(cx, scope, "win");
Object ui = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope);
Object currentWindow = ScriptRuntime.getObjectProp(ui, "currentWindow", cx, scope);
ScriptRuntime.setName(winBinding, currentWindow, cx, scope, "win");
ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "my_name", "timeline", cx);
// tools_pro.add_top_bar("@" + screen_name)
Callable addTopBar = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tools_pro"), "add_top_bar", cx, scope);
Scriptable addTopBarThis = ScriptRuntime.lastStoredScriptable(cx);
Object app = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope);
Object properties = ScriptRuntime.getObjectProp(app, "Properties", cx, scope);
Callable getString = ScriptRuntime.getPropFunctionAndThis(properties, "getString", cx, scope);
Object screenName = OptRuntime.call1(getString, ScriptRuntime.lastStoredScriptable(cx), "screen_name", cx, scope);
// Example: a stored screen_name of "alice" puts "@alice" in the top bar.
OptRuntime.call1(addTopBar, addTopBarThis, ScriptRuntime.add("@", screenName), cx, scope);
OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "tools_pro"), "add_options_menu", cx, scope);
// my_skip starts at 0, matching the skip value sent with the first request below.
ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "my_skip", OptRuntime.zeroObj, cx);
// twitemoji_pro.execute_api("decos_show", {...}, "output_timeline")
Callable executeApi = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "twitemoji_pro"), "execute_api", cx, scope);
Scriptable executeApiThis = ScriptRuntime.lastStoredScriptable(cx);
// screen_name is read from the properties a second time rather than reusing screenName. limit
// comes from the integer property my_limit.
Object apiParams = ScriptRuntime.newObjectLiteral(new Object[]{"screen_name", "skip", "limit"}, new Object[]{
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope), "Properties", cx, scope), "getString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "screen_name", cx, scope),
        OptRuntime.zeroObj,
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope), "Properties", cx, scope), "getInt", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "my_limit", cx, scope)},
        new int[]{0, 0, 0}, cx, scope);
// callN is used because execute_api takes three arguments.
return OptRuntime.callN(executeApi, executeApiThis, new Object[]{"decos_show", apiParams, "output_timeline"}, cx, scope);
    }

    public static void main(String[] args)
    {
        TiScriptRunner.main(new actions_timeline(), args);
    }

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Without an active top-level call, doTopCall sets one up and re-enters this method.
        if(!ScriptRuntime.hasTopCall(cx))
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        return scriptBody(this, cx, scope, thisObj, args);
    }

    @Override
    public final Object exec(Context cx, Scriptable scope)
    {
        // Runs the body with scope as both scope and this, and with null args, which the body
        // never reads.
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
        // One variable, win, which getParamOrVarName reports for every index.
        return 1;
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
        return "win";
    }
}
