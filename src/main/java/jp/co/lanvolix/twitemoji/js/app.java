/*
 * Runs a Titanium startup script on the Rhino runtime. It includes common.js, stores a limit of 15
 * and a skip of 0 as app properties, and copies the stored screen_name and email_pin properties
 * into scope variables. It then logs the screen name and passes both values to
 * twitemoji_pro.execute_api as a "user_show" request tagged "check_user". Both exec and call end
 * in runScript, which runs only once a top-level call is in place. The include must come first,
 * because twitemoji_pro is looked up by name afterwards and common.js loads it when it is not yet
 * defined.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class app extends NativeFunction implements Script {

    @Override
    public int getParamCount() {
        return 0;
    }

    @Override
    public int getParamAndVarCount() {
        // Two variables, at indexes 0 and 1, matching the names returned by getParamOrVarName.
        return 2;
    }

    @Override
    public String getParamOrVarName(int index) {
        switch(index) {
            case 1: return "email_pin";
            // Any index other than 1, including 0, maps to screen_name.
            default: return "screen_name";
        }
    }

    @Override
    public boolean getParamOrVarConst(int index) {
        return false;
    }

    @Override
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Without an active top-level call, doTopCall sets one up and calls back into this method,
        // so the second pass takes the runScript branch.
        return !ScriptRuntime.hasTopCall(context) ? ScriptRuntime.doTopCall(this, context, scope, thisObj, args) : runScript(this, context, scope, thisObj, args);
    }

    public static void main(String[] args) {
        TiScriptRunner.main(new  app(), args);
    }

    @Override
    public String getFunctionName() {
        return "";
    }

    @Override
    public int getLanguageVersion() {
        return Context.VERSION_DEFAULT;
    }

    @Override
    public final Object exec(Context context, Scriptable scope) {
        // The scope doubles as the this object, and no arguments are passed.
        return call(context, scope, scope, null);
    }

    /**
     * Written to the my_limit property on every run, so any stored value is reset to 15.
     */
    private static Integer myLimit = new Integer(15);

    // Script body: loads common.js, resets the paging properties and checks the stored user
    private static Object runScript(app script, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        ScriptRuntime.initScript(script, thisObj, context, scope, false);
        Object result = Undefined.instance;
        result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Ti"), "include", context, scope)), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "Filesystem", context, scope), "resourcesDirectory", context, scope), "common.js"), context, scope);
        result = OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "setInt", context, scope)), ScriptRuntime.lastStoredScriptable(context), "my_limit", myLimit, context, scope);
        // tmp_my_skip goes back to 0 each time this script runs.
        result = OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "setInt", context, scope)), ScriptRuntime.lastStoredScriptable(context), "tmp_my_skip", OptRuntime.zeroObj, context, scope);
        // bind finds the scope that holds screen_name and setName assigns into it, so the value
        // read from properties is visible by name to the calls below.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "screen_name"), result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getString", context, scope)), ScriptRuntime.lastStoredScriptable(context), "screen_name", context, scope), context, scope, "screen_name");
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "email_pin"), result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getString", context, scope)), ScriptRuntime.lastStoredScriptable(context), "email_pin", context, scope), context, scope, "email_pin");
        result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "API", context, scope), "info", context, scope)), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.add("-----------------1", ScriptRuntime.name(context, scope, "screen_name")), context, scope);
        // The third argument is the string check_user, and the int array marks both literal
        // entries as plain properties rather than getters or setters. This call's return value
        // becomes the script's result.
        result = OptRuntime.callN((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "twitemoji_pro"), "execute_api", context, scope)), ScriptRuntime.lastStoredScriptable(context), new Object[] {("user_show"), ScriptRuntime.newObjectLiteral(new Object[] {("screen_name"), ("email_pin")}, new Object[] {ScriptRuntime.name(context, scope, "screen_name"), ScriptRuntime.name(context, scope, "email_pin")}, new int[] {0, 0}, context, scope), ("check_user")}, context, scope);
        return result;
    }


    // constructor
    public  app() {

    }


}
