/*
 * Builds a Titanium screen: it loads common.js, adds a search bar and button, a detail button, a
 * table view with a "more..." button below it and a button that opens a font-size slider, then
 * sends an initial decos_show request through twitemoji_pro. One class serves as the top-level
 * script and as each event handler in it, and functionId, fixed at construction, picks which
 * static body call runs. Handlers are parented to the scope they were created in and look up win,
 * search, decos_view and twitemoji_pro there, so they share the top-level variables and the
 * win.mymore paging state. The top-level body runs first and registers handlers 1 to 4; handler 4
 * registers 5 and 6 each time it runs.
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
import org.mozilla.javascript.optimizer.OptRuntime;

public class actions_index extends NativeFunction implements Script
{
    /**
     * Compiled form of the whitespace-only pattern, shared by all instances; null until the first
     * search handler is built and initRegExps runs.
     */
    private static Object blankPattern;
    /**
     * Guards blankPattern so the pattern is compiled once per class load, however many search
     * handlers are built.
     */
    private static boolean regexInitDone;
    /**
     * Boxed numbers reused in the object literals below, created once rather than per literal: bar
     * height, button offsets, table layout, the text-size panel's top and stacking order, and the
     * slider maximum.
     */
    private static Integer searchHeight = new Integer(43);
    private static Integer hundred = new Integer(100);
    private static Integer smallGap = new Integer(5);
    private static Integer detailTop = new Integer(45);
    private static Integer minRowHeight = new Integer(58);
    private static Integer decosTop = new Integer(90);
    private static Integer margin = new Integer(20);
    private static Integer textsizeTop = new Integer(200);
    private static Integer zIndex = new Integer(2);
    private static Integer sliderMax = new Integer(50);
    /**
     * Set by whoever creates the handler, right after construction; handlers 1 to 4 get the
     * top-level script function, and 5 and 6 inherit that same function from handler 4.
     */
    private actions_index parentFunction;
    /**
     * Holds one wrapped RegExp, filled only by initSearchClick, so it stays null for every other
     * functionId.
     */
    private Object[] regExps;
    /**
     * 0 is the top-level script; 1 to 6 are the handlers that call dispatches to.
     */
    private int functionId;

    /**
     * Top-level body: each name it binds (win, search, search_btn, detail_btn, decos_view,
     * more_btn, test_btn) lives in scope, which is also the parent scope of handlers 1 to 4, so
     * they resolve these names later.
     */
    private static Object runScript(actions_index function, Context cx,
                                  Scriptable scope, Scriptable scriptThis,
                                  Object[] args)
    {
        // Prepares the script in scope before its first statement runs.
        ScriptRuntime.initScript(function, scriptThis, cx, scope, false);
        // Runs common.js from the app resources directory first, because the later statements use
        // twitemoji_pro and the handlers use dispatch_pro, and neither is defined in this file.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Filesystem", cx, scope), "resourcesDirectory", cx, scope), "common.js"), cx, scope);
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "backgroundColor", "white", cx);
        // The search bar stays 100 px clear of the right edge; the 5 px right offset of search_btn
        // in the next statement places the button in that gap.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "search"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createSearchBar", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"barColor", "showCancel", "height", "top", "right", "hintText"}, new Object[] {"#000", Boolean.FALSE, searchHeight, OptRuntime.zeroObj, hundred, "it is a search bar"}, new int[] {0, 0, 0, 0, 0, 0}, cx, scope), cx, scope), cx, scope, "search");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "search"), cx, scope);
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "search_btn"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "top", "right"}, new Object[] {"srh", OptRuntime.zeroObj, smallGap}, new int[] {0, 0, 0}, cx, scope), cx, scope), cx, scope, "search_btn");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "search_btn"), cx, scope);
        {
            Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "search_btn"), "addEventListener", cx, scope);
            Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
            // Handler 1 is built with scope as its parent, so onSearch reads the same search bar
            // bound above.
            actions_index searchClickHandler = new actions_index(scope, cx, 1);
            searchClickHandler.parentFunction = function;
            OptRuntime.call2(addEventListener, listenerThis, "click", searchClickHandler, cx, scope);
        }
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "detail_btn"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "top"}, new Object[] {"detail", detailTop}, new int[] {0, 0}, cx, scope), cx, scope), cx, scope, "detail_btn");
        {
            Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "detail_btn"), "addEventListener", cx, scope);
            Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
            actions_index detailClickHandler = new actions_index(scope, cx, 2);
            detailClickHandler.parentFunction = function;
            OptRuntime.call2(addEventListener, listenerThis, "click", detailClickHandler, cx, scope);
        }
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "detail_btn"), cx, scope);
        // The table sits at top 90, under the search row (height 43) and the detail button (top
        // 45).
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "decos_view"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTableView", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"minRowHeight", "top"}, new Object[] {minRowHeight, decosTop}, new int[] {0, 0}, cx, scope), cx, scope), cx, scope, "decos_view");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "decos_view"), cx, scope);
        // Stores the table and, below, the more button on win so code outside this scope can reach
        // them through the window object.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "mydecosview", ScriptRuntime.name(cx, scope, "decos_view"), cx);
        // The button top is decos_view.top + decos_view.height + 5 using JavaScript +, e.g. top 90
        // and height 300 give 395; it is computed once here and does not follow later size
        // changes.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "more_btn"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "top"}, new Object[] {"more...", ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "decos_view"), "top", cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "decos_view"), "height", cx, scope), cx), smallGap, cx)}, new int[] {0, 0}, cx, scope), cx, scope), cx, scope, "more_btn");
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "mymorebtn", ScriptRuntime.name(cx, scope, "more_btn"), cx);
        {
            Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "more_btn"), "addEventListener", cx, scope);
            Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
            actions_index moreClickHandler = new actions_index(scope, cx, 3);
            moreClickHandler.parentFunction = function;
            OptRuntime.call2(addEventListener, listenerThis, "click", moreClickHandler, cx, scope);
        }
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "more_btn"), cx, scope);
        // Records a plain listing with no keyword before the request, and the next statement reads
        // win.mymore.limit and skip only afterwards, so the request uses the paging values as they
        // stand after this call.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "twitemoji_pro"), "record_mymore", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {"decos_show", Boolean.FALSE, null}, cx, scope);
        // The third argument names the output routine that execute_api is to use for the results.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "twitemoji_pro"), "execute_api", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {"decos_show", ScriptRuntime.newObjectLiteral(new Object[] {"limit", "skip"}, new Object[] {ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "mymore", cx, scope), "limit", cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "mymore", cx, scope), "skip", cx, scope)}, new int[] {0, 0}, cx, scope), "output_decos"}, cx, scope);
        // Same formula as more_btn with a 20 px gap, e.g. 90 + 300 + 20 = 410, so with those sizes
        // it sits 15 px below more_btn.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "test_btn"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "top"}, new Object[] {"test_btn", ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "decos_view"), "top", cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "decos_view"), "height", cx, scope), cx), margin, cx)}, new int[] {0, 0}, cx, scope), cx, scope), cx, scope, "test_btn");
        {
            Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "test_btn"), "addEventListener", cx, scope);
            Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
            actions_index testClickHandler = new actions_index(scope, cx, 4);
            testClickHandler.parentFunction = function;
            OptRuntime.call2(addEventListener, listenerThis, "click", testClickHandler, cx, scope);
        }
        // The script's result is whatever win.add returns for the last button.
        return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "test_btn"), cx, scope);
    }

    /**
     * Click handler for search_btn; it reads search.value from the parent scope, not from the
     * event.
     */
    private static Object onSearch(actions_index function, Context cx,
                                  Scriptable scope,
                                  Scriptable thisObj,
                                  Object[] args)
    {
        Scriptable parentScope = function.getParentScope();
        Object keyword = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "search"), "value", cx, parentScope);
        // typeof keeps an absent value from being sent; any defined value, including a number,
        // goes on to the pattern test.
        if (!ScriptRuntime.eq(ScriptRuntime.typeof(keyword), "undefined")) {
            // Skip keywords made only of whitespace
            if (ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(function.regExps[0], "test", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), keyword, cx, parentScope), Boolean.FALSE)) {
                // Records a fresh search with its keyword so a later "more..." click can repeat it
                // through win.mymore.keywords and api_str.
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "twitemoji_pro"), "record_mymore", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {"decos_search", Boolean.FALSE, keyword}, cx, parentScope);
                // skip and limit come from win.mymore as it stands after record_mymore; ^\s+$
                // needs at least one character, so an empty keyword fails the test and is still
                // sent.
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "twitemoji_pro"), "execute_api", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {"decos_search", ScriptRuntime.newObjectLiteral(new Object[] {"keywords", "skip", "limit"}, new Object[] {keyword, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "skip", cx, parentScope), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "limit", cx, parentScope)}, new int[] {0, 0, 0}, cx, parentScope), "output_decos"}, cx, parentScope);
            }
        }
        return Undefined.instance;
    }

    /**
     * Click handler for detail_btn: opens a modal window running the script path that
     * dispatch_pro.get_js returns, with exitOnClose false; the window is opened at once and not
     * kept in any variable.
     */
    private static Object openTwitterWindow(actions_index function, Context cx,
                                  Scriptable scope,
                                  Scriptable thisObj,
                                  Object[] args)
    {
        Scriptable parentScope = function.getParentScope();
        OptRuntime.callProp0(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createWindow", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"url", "modal", "exitOnClose"}, new Object[] {OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "dispatch_pro"), "get_js", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "twitter", cx, parentScope), Boolean.TRUE, Boolean.FALSE}, new int[] {0, 0, 0}, cx, parentScope), cx, parentScope), "open", cx, parentScope);
        return Undefined.instance;
    }
    
    /**
     * Click handler for more_btn: repeats the last recorded request (show or search) with the
     * paging values that record_mymore leaves on win.mymore.
     */
    private static Object loadMore(actions_index function, Context cx,
                                  Scriptable scope,
                                  Scriptable thisObj,
                                  Object[] args)
    {
        Scriptable parentScope = function.getParentScope();
        // Passes no API name, true and the stored keywords, so the recorded request is kept and
        // paging advances; opts is built afterwards so it sees the updated skip and limit.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "twitemoji_pro"), "record_mymore", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {null, Boolean.TRUE, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "keywords", cx, parentScope)}, cx, parentScope);
        Scriptable opts = ScriptRuntime.newObjectLiteral(new Object[] {"skip", "limit"}, new Object[] {ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "skip", cx, parentScope), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "limit", cx, parentScope)}, new int[] {0, 0}, cx, parentScope);
        // Keywords are added only when truthy, so after a decos_show request (keywords null) opts
        // carries just skip and limit; an empty string is left out too.
        if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "keywords", cx))) {
            ScriptRuntime.setObjectProp(opts, "keywords", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "keywords", cx, parentScope), cx);
        }
        // api_str selects which API is called again, so the same handler serves both listing and
        // search results.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "twitemoji_pro"), "execute_api", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mymore", cx, parentScope), "api_str", cx, parentScope), opts, "output_decos"}, cx, parentScope);
        return Undefined.instance;
    }
    
    /**
     * Click handler for test_btn; unlike the other handlers it runs in its own activation, so
     * textsize_view and slider are local to each click and not shared with the top-level scope.
     */
    private static Object showTextSize(actions_index function, Context cx,
                                  Scriptable scope,
                                  Scriptable thisObj,
                                  Object[] args)
    {
        // The activation's parent is the top-level scope, so win and Ti still resolve through it
        // while the two bound names stay local.
        final Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // Panel inset 20 px on each side, from 200 px below the top to 100 px above the
            // bottom; zIndex 2 keeps it drawn above the table.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "textsize_view"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createView", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"top", "bottom", "left", "right", "backgroundColor", "zIndex", "visible"}, new Object[] {textsizeTop, hundred, margin, margin, "black", zIndex, Boolean.TRUE}, new int[] {0, 0, 0, 0, 0, 0, 0}, cx, activation), cx, activation), cx, activation, "textsize_view");
            // Starts from win.myfontsize, which nothing in this file sets, and ranges over 0 to
            // 50.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "slider"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createSlider", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"value", "min", "max", "left", "right"}, new Object[] {ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "win"), "myfontsize", cx, activation), OptRuntime.zeroObj, sliderMax, margin, margin}, new int[] {0, 0, 0, 0, 0}, cx, activation), cx, activation), cx, activation, "slider");
            {
                final Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "slider"), "addEventListener", cx, activation);
                Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
                // Parented to this click's activation, so onSliderChange reads this slider and not
                // one from an earlier click.
                actions_index sliderChangeHandler = new actions_index(activation, cx, 5);
                sliderChangeHandler.parentFunction = function.parentFunction;
                OptRuntime.call2(addEventListener, listenerThis, "change", sliderChangeHandler, cx, activation);
            }
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "textsize_view"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "slider"), cx, activation);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "textsize_view"), cx, activation);
            {
                final Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "addEventListener", cx, activation);
                Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
                // Each click adds a new back listener bound to its own panel; onBack removes that
                // listener so it runs once.
                actions_index backHandler = new actions_index(activation, cx, 6);
                backHandler.parentFunction = function.parentFunction;
                OptRuntime.call2(addEventListener, listenerThis, "android:back", backHandler, cx, activation);
            }
            return Undefined.instance;
        } finally {
            // Pops the activation even when a call above throws, so the context's activation stack
            // stays balanced.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Change handler for the slider; it reads slider.value rather than the event argument e.
     */
    private static Object onSliderChange(actions_index function, Context cx,
                                  Scriptable scope,
                                  Scriptable thisObj,
                                  Object[] args)
    {
        Scriptable parentScope = function.getParentScope();
        // Pads a missing first argument to undefined, so the call never indexes past the end of
        // args.
        Object e = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        // The NoWarn lookup lets a missing win.mylabels read as undefined, in which case nothing
        // changes and the table is not refreshed.
        if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.name(cx, parentScope, "win"), "mylabels", cx))) {
            // Enumerates win.mylabels like a for-in loop, so it works for arrays and plain objects
            // alike.
            Object keyIterator = ScriptRuntime.enumInit(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mylabels", cx, parentScope), cx, ScriptRuntime.ENUMERATE_KEYS);
            Object key;
            while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(keyIterator))) {
                key = ScriptRuntime.enumId(keyIterator, cx);
                Object label = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "mylabels", cx, parentScope), key, cx, parentScope);
                // Logs each label's current size before it is overwritten.
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope), "info", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("label_font-size : ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(label, "font", cx, parentScope), "fontSize", cx, parentScope)), cx, parentScope);
                // Changes fontSize inside the label's existing font object rather than assigning a
                // new one; each label gets the same slider value.
                ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(label, "font", cx, parentScope), "fontSize", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "slider"), "value", cx, parentScope), cx);
            }
            // Reassign the table data so the rows redraw with the new font size
            ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, parentScope, "decos_view"), "data", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "decos_view"), "data", cx, parentScope), cx);
        }
        return Undefined.instance;
    }

    /**
     * Back-button handler for one text-size panel; it runs in an activation so arguments.callee
     * resolves to this handler.
     */
    private static Object onBack(actions_index function, Context cx,
                                  Scriptable scope,
                                  Scriptable thisObj,
                                  Object[] args)
    {
        final Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // Removes the panel that the matching showTextSize call created, found through this
            // handler's parent activation.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "remove", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "textsize_view"), cx, activation);
            // arguments.callee is this handler, so only this panel's listener is removed and
            // others stay registered.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "removeEventListener", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "android:back", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "arguments"), "callee", cx, activation), cx, activation);
            // Returns false to the back event.
            return Boolean.FALSE;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }
   
    /**
     * Used by main for the top-level script; functionId 0 makes call take the default branch into
     * runScript.
     */
    public actions_index()
    {
        functionId = 0;
    }

    // functionId selects the script body (0) or one of its nested functions (1-6)
    public actions_index(Scriptable scope, Context cx, int id)
    {
        // Set before the switch so the functionId is in place before any init method runs.
        functionId = id;
        // Id 1 has no case and falls to the default, so the search handler is the only handler
        // that gets regExps. onSearch depends on that through regExps[0]; a case for 1 that
        // skipped initSearchClick would break it.
        switch (id) {
           case 2: initDetailClick(cx, scope); break;
           case 3: initMoreClick(cx, scope); break;
           case 4: initTestClick(cx, scope); break;
           case 5: initSliderChange(cx, scope); break;
           case 6: initBackPress(cx, scope); break;
           default: initSearchClick(cx, scope); break;
        }
    }

    /**
     * Gives the handler its function setup in scope and wraps the shared compiled pattern into a
     * RegExp object for that scope, stored as regExps[0].
     */
    private final void initSearchClick(Context cx, Scriptable scope)
    {   
        initScriptFunction(cx, scope);
        Object[] regExpArray = new Object[1];
        RegExpProxy re = ScriptRuntime.checkRegExpProxy(cx);
        // Compiles the pattern if no earlier handler has; wrapRegExp below relies on blankPattern
        // being set by then.
        initRegExps(re, cx);
        regExpArray[0] = re.wrapRegExp(cx, scope, blankPattern);
        regExps = regExpArray;
    }

    /**
     * Handlers 2 to 6 need only the function setup in their parent scope and keep no regular
     * expressions.
     */
    private final void initDetailClick(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initMoreClick(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    
    private final void initTestClick(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initSliderChange(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    private final void initBackPress(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    

    /**
     * Synchronized and static because blankPattern is shared by all instances; the flag makes
     * later calls return without recompiling.
     */
    private static synchronized void initRegExps(RegExpProxy re, Context cx)
    {
        if (!regexInitDone) {
            blankPattern = re.compileRegExp(cx, "^\\s+$", "");
            regexInitDone = true;
        }
    }
    
    /**
     * Starts the script through the Titanium runner with a fresh top-level instance.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new actions_index(), args);
    }

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // If no top-level call is active yet, doTopCall sets one up and calls this method again,
        // which then reaches the switch.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        // Picks the body matching the id given at construction; 0 and any id above 6 run the
        // top-level script.
        switch (functionId) {
           case 1: return onSearch(this, cx, scope, thisObj, args);
           case 2: return openTwitterWindow(this, cx, scope, thisObj, args);
           case 3: return loadMore(this, cx, scope, thisObj, args);
           case 4: return showTextSize(this, cx, scope, thisObj, args);
           case 5: return onSliderChange(this, cx, scope, thisObj, args);
           case 6: return onBack(this, cx, scope, thisObj, args);
           default: return runScript(this, cx, scope, thisObj, args);
        }
    }
    
    @Override
    public final Object exec(Context cx, Scriptable scope)
    { 
        // Running as a script uses scope as both scope and this, with null arguments, which
        // runScript never reads.
        return call(cx, scope, scope, null);
    }
    
    @Override
    public String getFunctionName()
    {
        // Every instance reports an empty name, as anonymous functions do.
        return "";
    }

    @Override
    public int getParamCount()
    {
        // Only the slider handler (id 5) declares a parameter, e; ids 0, 4 and 6 reach the default
        // case and report 0.
        switch (functionId) {
           
           default:
            return 0;
           
           case 1:
            return 0;
           
           case 2:
            return 0;
           
           case 3:
            return 0;
           
           case 5:
            return 1;
           
        }
    }
    
    @Override
    public int getParamAndVarCount()
    {
        // Counts match getParamOrVarName: 7 top-level names, indices 0 to 6; id 6 reports none.
        switch (functionId) {
           
           default:
            return 7;
           
           case 1:
            return 1;
           
           case 2:
            return 1;
           
           case 3:
            return 1;
           
           case 4:
            return 2;
           
           case 5:
            return 3;
           
           case 6:
            return 0;
       }
    }
    
    @Override
    public String getParamOrVarName(int index)
    {
        // Index 0 falls to each inner default, e.g. win for the script, keyword for id 1 and e for
        // id 5.
        switch (functionId) {
           
           default:
            switch (index) {
               
               case 1:
                return "search";
               case 2:
                return "search_btn";
               case 3:
                return "detail_btn";
               case 4:
                return "decos_view";
               case 5:
                return "more_btn";
               case 6:
                return "test_btn";
               default:
                 return "win";
           }
           
           case 1:
            switch (index) {
               
               default:
                 return "keyword";
           }
           
           case 2:
            switch (index) {
               
               default:
                 return "detail_win";
           }
           
           case 3:
            switch (index) {
               
               default:
                 return "opts";
           }
           
           case 4:
            switch (index) {
               
               case 1:
                return "slider";
               default:
                 return "textsize_view";
           }
           
           case 5:
            switch (index) {
               
               case 1:
                return "count";
               case 2:
                return "label";
               default:
                 return "e";
           }
           
           case 6:
            // Id 6 has no parameters or variables, so no name is reported.
            return null;
       }
    }

    @Override
    public boolean getParamOrVarConst(int index)
    {
        // No parameter or variable in this script is const.
        return false;
    }

    @Override
    public int getLanguageVersion()
    {
        // Runs under the context's default language version.
        return Context.VERSION_DEFAULT;
    }

}
