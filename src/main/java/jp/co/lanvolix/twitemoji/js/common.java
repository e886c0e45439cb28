/*
 * Prepares the shared environment for a window script: it loads four library scripts from the
 * resources directory, records three font sizes as app properties and, when a current window
 * exists, styles it. Each library is included only while a global with the same name is still
 * undefined, so running this script again does not reload a library whose global already exists.
 * The font sizes are written on every run, overwriting earlier values. Entry runs through exec or
 * call into runScript, and main passes an instance to TiScriptRunner.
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

public class common extends NativeFunction implements Script {

    @Override
    public int getParamCount() {
        return 0;
    }

    @Override
    public int getParamAndVarCount() {
        // No parameters or local variables, so every name here resolves through the scope chain.
        return 0;
    }

    @Override
    public String getParamOrVarName(int index) {
        // Returns null for every index, since no variables are declared.
        return null;
    }

    @Override
    public boolean getParamOrVarConst(int index) {
        return false;
    }

    @Override
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // doTopCall establishes a top-level call and re-enters this method, which then runs the
        // body.
        return !ScriptRuntime.hasTopCall(context) ? ScriptRuntime.doTopCall(this, context, scope, thisObj, args) : runScript(this, context, scope, thisObj, args);
    }

    public static void main(String[] args) {
        TiScriptRunner.main(new  common(), args);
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
        return call(context, scope, scope, null);
    }

    /**
     * Font sizes stored as menu_fontSize (35), text_fontSize (25) and comment_fontSize (21).
     */
    private static Integer menuFontSize = new Integer(35);
    private static Integer textFontSize = new Integer(25);
    private static Integer commentFontSize = new Integer(21);

    // Script body: includes each library only once, sets font sizes and styles the current window
    private static Object runScript(common script, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        ScriptRuntime.initScript(script, thisObj, context, scope, false);
        Object result = Undefined.instance;
        // typeofName gives "undefined" for an undeclared name rather than throwing, and eq
        // compares loosely against that string. The include is skipped once dispatch_pro exists,
        // for example after an earlier run that defined it.
        if (ScriptRuntime.eq(ScriptRuntime.typeofName(scope, "dispatch_pro"), "undefined")) {
            result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Ti"), "include", context, scope)), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "Filesystem", context, scope), "resourcesDirectory", context, scope), "libs/dispatch_pro.js"), context, scope);
        }

        // Same guard for twitemoji_pro, whose execute_api the app script calls right after
        // including this one.
        if (ScriptRuntime.eq(ScriptRuntime.typeofName(scope, "twitemoji_pro"), "undefined")) {
            result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Ti"), "include", context, scope)), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "Filesystem", context, scope), "resourcesDirectory", context, scope), "libs/twitemoji_pro.js"), context, scope);
        }

        // Each guard is independent, so a missing db_pro is loaded even when the other libraries
        // are already present.
        if (ScriptRuntime.eq(ScriptRuntime.typeofName(scope, "db_pro"), "undefined")) {
            result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Ti"), "include", context, scope)), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "Filesystem", context, scope), "resourcesDirectory", context, scope), "libs/db_pro.js"), context, scope);
        }

        if (ScriptRuntime.eq(ScriptRuntime.typeofName(scope, "tools_pro"), "undefined")) {
            result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Ti"), "include", context, scope)), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "Filesystem", context, scope), "resourcesDirectory", context, scope), "libs/tools_pro.js"), context, scope);
        }

        // Unconditional: setInt replaces any value stored by an earlier run or elsewhere.
        result = OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "setInt", context, scope)), ScriptRuntime.lastStoredScriptable(context), "menu_fontSize", menuFontSize, context, scope);
        result = OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "setInt", context, scope)), ScriptRuntime.lastStoredScriptable(context), "text_fontSize", textFontSize, context, scope);
        result = OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "setInt", context, scope)), ScriptRuntime.lastStoredScriptable(context), "comment_fontSize", commentFontSize, context, scope);

        // getObjectPropNoWarn reads currentWindow without a warning when it is absent, and
        // toBoolean treats undefined or null as false. The styling is therefore skipped when there
        // is no current window.
        if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "currentWindow", context))) {
            // The image path is given from the root, starting at /images.
            result = ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "currentWindow", context, scope), "backgroundImage", "/images/bg_tableview.png", context);
            // Builds a new three-element array of PORTRAIT, LANDSCAPE_LEFT and LANDSCAPE_RIGHT
            // each time, and other orientations are not in the list.
            result = ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "currentWindow", context, scope), "orientationModes", OptRuntime.newArrayLiteral(new Object[] {ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope), "PORTRAIT", context, scope), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope), "LANDSCAPE_LEFT", context, scope), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope), "LANDSCAPE_RIGHT", context, scope)}, null, 0, context, scope), context);
        }

        // The result is the last value assigned: the orientation array when a window was styled,
        // otherwise what the comment_fontSize setInt call returned.
        return result;
    }


    // constructor
    public  common() {

    }


}
