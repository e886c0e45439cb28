/*
 * Builds a post-detail screen for a Titanium app as one Rhino function class with three entry
 * points chosen by functionId. The top-level script (0) reads the deco object from the current
 * window. It builds a scroll view holding a profile image, name and time labels, and a nested
 * vertical scroll view with the message label, two gray rules and a web view showing the deco's
 * clean_code HTML. The script then registers a close listener (1) and schedules a delayed layout
 * callback (2) with setTimeout. Both callbacks are built with the script's scope as their parent
 * scope, so they resolve win, web_view, message_label and the other globals the script bound
 * earlier. call routes every invocation to the handler matching functionId.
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
 * Each instance is one callable unit: the no-arg instance is the whole script, and instances built
 * with an id are the nested callbacks; call and the variable-table methods all switch on
 * functionId.
 */
public class actions_deco_detail
    extends NativeFunction
    implements Script
{
    /**
     * Top offset of the outer scroll view; the delayed layout also subtracts it when computing the
     * space left for the web view.
     */
    private static Integer SCROLL_TOP = 70;
    /**
     * Left of the image, top of the screen name label, and top and left of the web view.
     */
    private static Integer MARGIN = 5;
    /**
     * Used for both width and height, so the profile image is square.
     */
    private static Integer IMAGE_SIZE = 45;
    /**
     * Serves as the image's top offset and also as the threshold below which the delayed layout
     * dims the web view.
     */
    private static Integer GAP = 10;
    /**
     * Left edge of both name labels: MARGIN 5 plus IMAGE_SIZE 45 ends the image at 50, leaving a 5
     * px gap before 55.
     */
    private static Integer LABEL_LEFT = 55;
    /**
     * Top of the twitter name label and the time label, putting them on one row below the screen
     * name.
     */
    private static Integer NAME_TOP = 30;
    /**
     * Right offset of the time label and top offset of the message label inside the vertical
     * under_view.
     */
    private static Integer TIME_MARGIN = 6;
    /**
     * Top of under_view inside the outer scroll view; the delayed layout subtracts it again.
     */
    private static Integer UNDER_TOP = 65;
    /**
     * Thickness of both gray separator views.
     */
    private static Integer LINE_HEIGHT = 2;
    /**
     * Gap above the second separator; under_view stacks children vertically, so this is measured
     * from the message label.
     */
    private static Integer LINE2_TOP = 4;
    /**
     * Delay in milliseconds before the layout callback runs, giving the web view time to load its
     * HTML before it is measured.
     */
    private static Integer DELAY_MS = 800;
    /**
     * Extra amount subtracted from the window height in the delayed layout's web view height
     * formula.
     */
    private static Integer OFFSET = 33;
    /**
     * Content heights at or above this make the web view size to its content; smaller ones use the
     * window-derived height.
     */
    private static Integer LARGE_HEIGHT = 500;
    /**
     * Added to the measured content height when the content is at least LARGE_HEIGHT.
     */
    private static Integer EXTRA_HEIGHT = 100;

    /**
     * Set on both callbacks to the top-level instance that created them; the top-level instance
     * itself leaves it null.
     */
    private actions_deco_detail scriptParent;
    // 0 = top-level script, 1 = window close handler, 2 = delayed layout handler
    private int functionId;

    /**
     * Used by main; functionId 0 makes call run runScript.
     */
    public actions_deco_detail()
    {
        functionId = 0;
    }

    /**
     * Builds a callback instance; id 2 goes through initDelayed and every other id, including 1,
     * through initRoot, and both call initScriptFunction, which records scope as the parent scope
     * that getParentScope returns later.
     */
    public actions_deco_detail(Scriptable scope, Context context, int id) {
        this.functionId = id;
        switch (id) {
            case 2:
                this.initDelayed(context, scope);
                break;

            default:
                this.initRoot(context, scope);
                break;
        }
    }

    private final void initRoot(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initDelayed(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    /**
     * Hands a top-level instance to TiScriptRunner, which runs it as the script.
     */
    public static void main(String[] args) {
        TiScriptRunner.main(new actions_deco_detail(), args);
    }

    /**
     * Runs the screen script: includes common.js, builds the view tree, attaches it to the window,
     * registers the close listener and schedules the layout callback, returning setTimeout's
     * result.
     */
    private static Object runScript(actions_deco_detail function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Declares the script's variable names from getParamOrVarName in the scope before any of
        // the bind/setName pairs below assign them.
        ScriptRuntime.initScript(function, thisObj, context, scope, false);
        // Ti.include(Titanium.Filesystem.resourcesDirectory + "common.js")
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Ti"), "include", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "Filesystem", context, scope), "resourcesDirectory", context, scope), "common.js"), context, scope);
        // win is the window this script runs in; the deco data and the finished view tree both
        // hang off it.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "win"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "currentWindow", context, scope), context, scope, "win");
        // tools_pro is not bound in this script, so it must already be in scope when these calls
        // run, for example from the include above; a missing name throws here. The top bar takes
        // the fixed title string as its only argument.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "tools_pro"), "add_top_bar", context, scope), ScriptRuntime.lastStoredScriptable(context), "投稿詳細", context, scope);
        OptRuntime.callProp0(ScriptRuntime.name(context, scope, "tools_pro"), "add_options_menu", context, scope);
        // Outer container at 70 px from the top, with vertical bounce on and both scroll
        // indicators hidden.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "scroll_view"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createScrollView", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"top", "verticalBounce", "showVerticalScrollIndicator", "showHorizontalScrollIndicator"}, new Object[]{SCROLL_TOP, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE}, new int[]{0, 0, 0, 0}, context, scope), context, scope), context, scope, "scroll_view");
        // deco must have been set as my_deco on the window before it opened; screen_name,
        // createtime, clean_code and message are all read from it.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "deco"),
                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "win"), "my_deco", context, scope), context, scope, "deco");
        // The image comes from the app property profile_image_url, not from deco, so it is the
        // same for every deco shown; it sits 45x45 at left 5, top 10.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "image_view"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createImageView", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"image", "left", "width", "height", "top"},
                new Object[]{OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getString", context, scope), ScriptRuntime.lastStoredScriptable(context), "profile_image_url", context, scope),
                MARGIN, IMAGE_SIZE, IMAGE_SIZE, GAP}, new int[]{0, 0, 0, 0, 0}, context, scope), context, scope), context, scope, "image_view");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "scroll_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "image_view"), context, scope);
        // Label text comes from deco.screen_name, and the font size from the app property
        // text_fontSize read through getInt.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "screen_name_label"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createLabel", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"text", "left", "top", "color", "font"},
                new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "deco"), "screen_name", context, scope), LABEL_LEFT, MARGIN, "black",
                ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"},
                new Object[]{"Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getInt", context, scope), ScriptRuntime.lastStoredScriptable(context), "text_fontSize", context, scope)},
                new int[]{0, 0}, context, scope)}, new int[]{0, 0, 0, 0, 0}, context, scope), context, scope), context, scope, "screen_name_label");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "scroll_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "screen_name_label"), context, scope);
        // Unlike the screen name, this text comes from the app property twitter_name, not from
        // deco.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "twitter_name_label"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createLabel", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"text", "left", "top", "color", "font"},
                new Object[]{OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getString", context, scope), ScriptRuntime.lastStoredScriptable(context), "twitter_name", context, scope),
                LABEL_LEFT, NAME_TOP, "black",
                ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"},
                new Object[]{"Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getInt", context, scope), ScriptRuntime.lastStoredScriptable(context), "text_fontSize", context, scope)},
                new int[]{0, 0}, context, scope)}, new int[]{0, 0, 0, 0, 0}, context, scope), context, scope), context, scope, "twitter_name_label");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "scroll_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "twitter_name_label"), context, scope);
        // Anchored 6 px from the right edge on the same row as the twitter name, with its size
        // taken from comment_fontSize instead of text_fontSize.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "time_label"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createLabel", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"text", "right", "top", "color", "font"},
                new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "deco"), "createtime", context, scope), TIME_MARGIN, NAME_TOP, "black",
                ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"},
                new Object[]{"Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getInt", context, scope), ScriptRuntime.lastStoredScriptable(context), "comment_fontSize", context, scope)},
                new int[]{0, 0}, context, scope)}, new int[]{0, 0, 0, 0, 0}, context, scope), context, scope), context, scope, "time_label");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "scroll_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "time_label"), context, scope);
        // Inner scroll view from top 65 down to bottom 0 with vertical layout, so children stack
        // in the order they are added and each top value is a gap after the previous sibling.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "under_view"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createScrollView", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"top", "layout", "showVerticalScrollIndicator", "showHorizontalScrollIndicator", "bottom"},
                new Object[]{UNDER_TOP, "vertical", Boolean.FALSE, Boolean.FALSE, OptRuntime.zeroObj}, new int[]{0, 0, 0, 0, 0}, context, scope), context, scope), context, scope, "under_view");
        // First separator, added first so it sits flush at the top of under_view.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "line_view1"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createView", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"top", "height", "backgroundColor"}, new Object[]{OptRuntime.zeroObj, LINE_HEIGHT, "gray"}, new int[]{0, 0, 0}, context, scope), context, scope), context, scope, "line_view1");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "under_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "line_view1"), context, scope);
        // Shows deco.clean_code as HTML at top and left 5, as wide as the current window, with
        // height auto until the delayed layout overrides both height and width.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "web_view"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createWebView", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"top", "left", "html", "scalesPageToFit", "width", "height"},
                new Object[]{MARGIN, MARGIN, ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "deco"), "clean_code", context, scope), Boolean.FALSE,
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "currentWindow", context, scope), "width", context, scope), "auto"},
                new int[]{0, 0, 0, 0, 0, 0}, context, scope), context, scope), context, scope, "web_view");
        // Message text from deco.message; it is added to under_view directly after line_view1, so
        // it appears below the first rule.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "message_label"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createLabel", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"top", "text", "color", "font"},
                new Object[]{TIME_MARGIN, ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "deco"), "message", context, scope), "black",
                ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"},
                new Object[]{"Helvetica Neue", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "Properties", context, scope), "getInt", context, scope), ScriptRuntime.lastStoredScriptable(context), "text_fontSize", context, scope)},
                new int[]{0, 0}, context, scope)}, new int[]{0, 0, 0, 0}, context, scope), context, scope), context, scope, "message_label");
        // Logs the raw HTML that the web view is about to display.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "API", context, scope), "info", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("~~~~~~~~~~~~clean_code~~~~~~~~~~~~", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "deco"), "clean_code", context, scope)), context, scope);
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "web_height"), OptRuntime.zeroObj, context, scope, "web_height");
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "label_height"), OptRuntime.zeroObj, context, scope, "label_height");
        // Adding order fixes the vertical stack: line_view1, message_label, line_view2, then
        // web_view.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "under_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "message_label"), context, scope);
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "line_view2"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "UI", context, scope), "createView", context, scope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(new Object[]{"top", "height", "backgroundColor"}, new Object[]{LINE2_TOP, LINE_HEIGHT, "gray"}, new int[]{0, 0, 0}, context, scope), context, scope), context, scope, "line_view2");
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "under_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "line_view2"), context, scope);
        // Added last, so the web view sits under the second rule and its later height change only
        // moves content below it.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "under_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "web_view"), context, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "scroll_view"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "under_view"), context, scope);
        // The outer scroll view is attached to the window only after all its children are in
        // place.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, scope, "scroll_view"), context, scope);
        // win.addEventListener("close", ...)
        Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "addEventListener", context, scope);
        // Must be read right after getPropFunctionAndThis, since lastStoredScriptable returns the
        // receiver stored by that call and any later runtime call would replace it.
        Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(context);
        // Id 1 makes this instance run onClose; its parent scope is the script scope.
        actions_deco_detail closeHandler = new actions_deco_detail(scope, context, 1);
        closeHandler.scriptParent = function;
        OptRuntime.call2(addEventListener, listenerThis, "close", closeHandler, context, scope);
        // setTimeout(..., 800) to size the web view once its content is loaded
        Object[] timeoutArgs = new Object[2];
        // Id 2 makes this instance run delayedLayout once the 800 ms timeout fires.
        actions_deco_detail layoutHandler = new actions_deco_detail(scope, context, 2);
        layoutHandler.scriptParent = function;
        timeoutArgs[0] = layoutHandler;
        timeoutArgs[1] = DELAY_MS;
        // setTimeout is looked up by name in the scope, and whatever it returns becomes the
        // script's result.
        return OptRuntime.callName(timeoutArgs, "setTimeout", context, scope);
    }

    /**
     * Close handler: sets my_name to "timeline" on Ti.UI.currentWindow and copies my_tableview and
     * my_data from win onto it.
     */
    private static Object onClose(actions_deco_detail function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Names are resolved in the scope captured at construction, not in the scope the listener
        // is invoked with, so win refers to the script's global.
        Scriptable parentScope = function.getParentScope();
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "UI", context, parentScope), "currentWindow", context, parentScope), "my_name", "timeline", context);
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "UI", context, parentScope), "currentWindow", context, parentScope),
                "my_tableview", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "win"), "my_tableview", context, parentScope), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "UI", context, parentScope), "currentWindow", context, parentScope),
                "my_data", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "win"), "my_data", context, parentScope), context);
        return Undefined.instance;
    }

    /**
     * Layout callback: measures the web view's HTML, computes a fallback height from the window,
     * logs sizes, dims tiny content, then sets the web view's height and width.
     */
    private static Object delayedLayout(actions_deco_detail function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = function.getParentScope();
        // evalJS runs the expression inside the loaded page; its result is passed through parseInt
        // below before any comparison.
        Object webHeight = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "web_view"), "evalJS", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "document.body.scrollHeight", context, parentScope);
        Object webWidth = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "web_view"), "evalJS", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "document.width", context, parentScope);
        // win.height is read once and reused both in the height formula and in the write-back on
        // the next line.
        Object winHeight = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "win"), "height", context, parentScope);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "win"), "height", winHeight, context);
        // height left for the web view below the header, the line views and the message label
        ScriptRuntime.setName(ScriptRuntime.bind(context, parentScope, "web_view_height"),
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(winHeight) - ScriptRuntime.toNumber(UNDER_TOP) - ScriptRuntime.toNumber(SCROLL_TOP) - ScriptRuntime.toNumber(OFFSET)
                - ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "message_label"), "height", context, parentScope))), context, parentScope, "web_view_height");
        // These info calls only log the measured and current sizes; they change no state.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("********window_width:*****", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "UI", context, parentScope), "currentWindow", context, parentScope), "width", context, parentScope)), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("********web_height:*****", webHeight), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("********web_width:*****", webWidth), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("~~~~~~~winheight_after~~~~~~~~:", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "win"), "height", context, parentScope)), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("~~~~~~~scroll_view.height~~~~~~~~:", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "scroll_view"), "height", context, parentScope)), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("~~~~~~~web_view_standard_height~~~~~~~~:", ScriptRuntime.name(context, parentScope, "web_view_height")), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("~~~~~~~web_view.height~~~~~~~~:", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "height", context, parentScope)), context, parentScope);
        // The test is the negation of 10 < parsed height, so content of 10 or less, or a value
        // that parses to NaN, gets opacity 0.5 and a transparent background; "300" leaves the view
        // as it is.
        if (!ScriptRuntime.cmp_LT(GAP, OptRuntime.callName(new Object[]{webHeight}, "parseInt", context, parentScope))) {
            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "opacity", "0.5", context);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "backgroundColor", "transparent", context);
        }
        // Negated 500 <= parsed height: content below 500 or NaN takes web_view_height, so "320"
        // gives 272 in the example above. Content of 500 or more takes its own height plus 100, so
        // "800" gives 900.
        if (!ScriptRuntime.cmp_LE(LARGE_HEIGHT, OptRuntime.callName(new Object[]{webHeight}, "parseInt", context, parentScope))) {
            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "height", ScriptRuntime.name(context, parentScope, "web_view_height"), context);
        } else {
            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "height",
                    ScriptRuntime.add(OptRuntime.callName(new Object[]{webHeight}, "parseInt", context, parentScope), EXTRA_HEIGHT, context), context);
        }
        // Logs the height the branch above chose, then the inner scroll view's content height.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("============web_view.final_height:", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "height", context, parentScope)), context, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "API", context, parentScope), "info", context, parentScope), ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add("~~~~~~~||||||||under_view.contentHeight", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "under_view"), "contentHeight", context, parentScope)), context, parentScope);
        // Width is reset to the current window width after the height is chosen.
        Object windowWidth = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Ti"), "UI", context, parentScope), "currentWindow", context, parentScope), "width", context, parentScope);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "web_view"), "width", windowWidth, context);
        return Undefined.instance;
    }

    /**
     * Entry point for every instance: the first call without a top-level call goes through
     * doTopCall, which sets up the call and comes back here. Later calls go by functionId, with
     * any id other than 1 or 2 running the script.
     */
    @Override
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (!ScriptRuntime.hasTopCall(context)) {
            return ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
        } else {
            switch (this.functionId) {
                case 1:
                    return onClose(this, context, scope, thisObj, args);
                case 2:
                    return delayedLayout(this, context, scope, thisObj, args);
                default:
                    return runScript(this, context, scope, thisObj, args);
            }
        }
    }

    /**
     * Running as a Script calls the function with the scope itself as this and no arguments.
     */
    @Override
    public final Object exec(Context context, Scriptable scope) {
        return this.call(context, scope, scope, null);
    }

    /**
     * Every entry point reports an empty name, as an anonymous function would.
     */
    @Override
    public String getFunctionName() {
        return "";
    }

    @Override
    public int getLanguageVersion() {
        return Context.VERSION_DEFAULT;
    }

    /**
     * Must match the names returned by getParamOrVarName: 14 slots for the script (indices 0 to
     * 13), 3 for the layout callback and none for the close handler; adding a variable means
     * updating both methods.
     */
    @Override
    public int getParamAndVarCount() {
        switch (this.functionId) {
            case 1:
                return 0;

            case 2:
                return 3;

            default:
                return 14;
        }
    }

    /**
     * No entry point takes parameters, so every slot counted above is a variable.
     */
    @Override
    public int getParamCount() {
        return 0;
    }

    /**
     * None of the variables are declared const.
     */
    @Override
    public boolean getParamOrVarConst(int i) {
        return false;
    }

    /**
     * Index 0 falls into the default branch, giving "win" for the script and "web_height" for the
     * layout callback; the close handler has no variables and returns null.
     */
    @Override
    public String getParamOrVarName(int i) {
        switch (this.functionId) {
            case 1:
                return null;
            case 2:
                switch (i) {
                    case 1:
                        return "web_width";
                    case 2:
                        return "win_height";
                    default:
                        return "web_height";
                }

            default:
                switch (i) {
                    case 1:
                        return "scroll_view";
                    case 2:
                        return "deco";
                    case 3:
                        return "image_view";
                    case 4:
                        return "screen_name_label";
                    case 5:
                        return "twitter_name_label";
                    case 6:
                        return "time_label";
                    case 7:
                        return "under_view";
                    case 8:
                        return "line_view1";
                    case 9:
                        return "web_view";
                    case 10:
                        return "message_label";
                    case 11:
                        return "web_height";
                    case 12:
                        return "label_height";
                    case 13:
                        return "line_view2";
                    default:
                        return "win";
                }
        }
    }
}
