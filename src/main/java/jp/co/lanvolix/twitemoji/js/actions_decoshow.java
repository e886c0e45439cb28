/*
 * Runs a Titanium UI script in Rhino. It binds win to the current window, creates a red 50-by-50
 * view named dragger1 at left 150 and top 200, adds it to win and registers a touchmove listener
 * on it. One class serves as both the script body and the listener. functionId picks the body that
 * call runs (0 for the script, 1 for the handler) and also drives the parameter-count and name
 * getters. The handler repositions the touched view from the event's x and y.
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

public class actions_decoshow extends NativeFunction implements Script {
    /**
     * Boxed constant used for both the width and the height of the view.
     */
    private static Integer SIZE = new Integer(50);

    private static Integer LEFT = new Integer(150);

    private static Integer TOP = new Integer(200);

    /**
     * Divisor that halves the view's width and height in the touch handler.
     */
    private static Integer HALF = new Integer(2);

    /**
     * Set only on listener instances; it points back to the script instance that created them.
     */
    private actions_decoshow parent;


    /**
     * Picks the body in call and the answers of the metadata getters: 0 is the script, 1 the touch
     * handler.
     */
    private int functionId;

    private static Object runScript(actions_decoshow function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        ScriptRuntime.initScript(function, thisObj, cx, scope, false);
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
        // getPropFunctionAndThis returns the function and leaves its this-object in the context,
        // and lastStoredScriptable reads it back. It must be read right away, before another
        // lookup replaces it.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "dragger1"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createView", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "backgroundColor", "height", "width", "left", "top" }, new Object[] { "red", SIZE, SIZE, LEFT, TOP }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "dragger1");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "dragger1"), cx, scope);
        Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "dragger1"), "addEventListener", cx, scope);
        Scriptable listenerTarget = ScriptRuntime.lastStoredScriptable(cx);
        // A new instance with functionId 1, initialized against the same scope, so invoking it
        // dispatches to touchMoveHandler.
        actions_decoshow listener = new actions_decoshow(scope, cx, 1);
        {
            listener.parent = function;
        }
        // The script's result is whatever addEventListener returns.
        return OptRuntime.call2(addEventListener, listenerTarget, "touchmove", listener, cx, scope);
    }

    /**
     * Properties are resolved in the function's parent scope, the scope it was initialized with.
     */
    private static Object touchMoveHandler(actions_decoshow function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = function.getParentScope();
        // With no arguments, the args are padded with undefined, so e is undefined instead of an
        // index error.
        Object[] paddedArgs = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args);
        Object e = paddedArgs[0];
        // New left is (left + e.x) - width/2. For example, left 150, x 30 and width 50 give 180 -
        // 25 = 155. ScriptRuntime.add follows JavaScript +, so a string operand concatenates
        // before toNumber.
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope), "left", OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope), "left", cx, parentScope), ScriptRuntime.getObjectProp(e, "x", cx, parentScope), cx)) - ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope), "width", cx, parentScope)) / ScriptRuntime.toNumber(HALF)), cx);
        // Same rule for top, using e.y and height: top 200, y 10 and height 50 give 210 - 25 =
        // 185.
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope), "top", OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope), "top", cx, parentScope), ScriptRuntime.getObjectProp(e, "y", cx, parentScope), cx)) - ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "source", cx, parentScope), "height", cx, parentScope)) / ScriptRuntime.toNumber(HALF)), cx);
        return Undefined.instance;
    }

    /**
     * No-argument form for the top-level script; it skips initScriptFunction.
     */
    public actions_decoshow() {
        functionId = 0;
    }

    public actions_decoshow(Scriptable scope, Context cx, int functionId) {
        this.functionId = functionId;
        this.initFunction(cx, scope);
    }

    private final void initFunction(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * Lets the script run standalone through TiScriptRunner.
     */
    public static void main(String[] args) {
        TiScriptRunner.main(new actions_decoshow(), args);
    }

    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Without an active top call, doTopCall sets one up and re-enters call.
        if(! ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        else {
            switch(functionId) {
                // An unknown functionId falls back to the script body.
                case 0:
                default:
                return runScript(this, cx, scope, thisObj, args);
                case 1:
                return touchMoveHandler(this, cx, scope, thisObj, args);
            }
        }
    }

    public final Object exec(Context cx, Scriptable scope) {
        // Runs the script with the scope as both scope and this, passing null args, which
        // runScript never reads.
        return call(cx, scope, scope, null);
    }

    public String getFunctionName() {
        return "";
    }

    public int getLanguageVersion() {
        return Context.VERSION_DEFAULT;
    }

    /**
     * The script declares two variables, win and dragger1; the handler has one parameter, e.
     */
    public int getParamAndVarCount() {
        switch(functionId) {
            case 0:
            default:
            return 2;
            case 1:
            return 1;
        }
    }

    public int getParamCount() {
        switch(functionId) {
            case 0:
            return 0;
            case 1:
            return 1;
            default:
            return 0;
        }
    }

    public boolean getParamOrVarConst(int index) {
        return false;
    }

    public String getParamOrVarName(int index) {
        switch(functionId) {
            case 0:
            default:
            // An index beyond 1 falls back to win.
            switch(index) {
                case 0:
                return "win";
                case 1:
                return "dragger1";
                default:
                return "win";
            }
            case 1:
            return "e";
        }
    }
}
