/*
 * Runs one Titanium screen as a Rhino JavaScript function set: the top-level script styles the
 * current window, adds an explanatory label and an authorize button, and registers listeners.
 * Every JavaScript function in the screen is an instance of the same class, and functionId picks
 * which static handler call runs. Clicking the button opens a window with a web view. Once a
 * loaded URL carries screen_name and email_pin, the handler stores both in app properties and
 * opens the main menu. The handlers share state only through Rhino scopes and Ti.App.Properties,
 * so nested handlers resolve names such as web_view and web_win from the activation scope the
 * click handler creates.
 */
package jp.co.lanvolix.twitemoji.js;

/**
 * Serves both as the runnable Script (exec) and as the NativeFunction that Rhino calls for each
 * handler. Handlers are not separate classes; each listener is a new instance of this class with
 * its own functionId and parent scope.
 */
public class actions_oauth_start extends org.mozilla.javascript.NativeFunction
    implements org.mozilla.javascript.Script {

    // 以下handler
    private static Object runScript(actions_oauth_start function, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
        // Runs the top-level body for functionId 0 and for any id without its own case. initScript
        // must run first so top-level declarations exist before any name is looked up. args is
        // never read, so exec passing null is harmless.
        org.mozilla.javascript.ScriptRuntime.initScript(function, thisObj, cx, scope, false);
        // Java evaluates arguments left to right, so getPropFunctionAndThis stores the receiver
        // before lastStoredScriptable reads it back. The pair must stay adjacent, because a second
        // getPropFunctionAndThis in between would replace the stored receiver. The included path
        // is the resources directory string concatenated with "common.js".
        org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.add(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Titanium"), "Filesystem", cx, scope), "resourcesDirectory", cx, scope), "common.js"), cx, scope);
        // bind finds the scope that owns "win" and setName writes to it, so win becomes a
        // top-level name that later statements read back through ScriptRuntime.name.
        org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, scope, "win"), org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
        org.mozilla.javascript.ScriptRuntime.setObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "win"), "backgroundColor", "white", cx);
        // tools_pro is a name resolved from the scope at run time, so the include above must have
        // run first.
        org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "tools_pro"), "add_top_bar", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "\u8a2d\u5b9a", cx, scope);
        // The label's font size is read with getInt("text_fontSize") every time this runs, so
        // changing the property affects the next run. The top offset comes from messageTop (90).
        org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, scope, "message_label"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createLabel", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"text", "color", "height", "width", "font", "top"}, new Object[]{"twit-emoji\u306e\u4f7f\u7528\u306b\u306fTwitter\u30a2\u30ab\u30a6\u30f3\u30c8\u304c\u5fc5\u8981\u3067\u3059\u3002\u8a8d\u8a3c\u30dc\u30bf\u30f3\u3092\u30bf\u30c3\u30d7\u3057\u3066Twitter\u8a8d\u8a3c\u3092\u884c\u3063\u3066\u304f\u3060\u3055\u3044\u3002", "black", "auto", "370", org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"}, new Object[]{"Helvetica Neue", org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope), "Properties", cx, scope), "getInt", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "text_fontSize", cx, scope)}, new int[]{0, 0}, cx, scope), messageTop}, new int[]{0, 0, 0, 0, 0, 0}, cx, scope), cx, scope), cx, scope, "message_label");
        org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.name(cx, scope, "message_label"), cx, scope);
        // The button uses the separate "menu_fontSize" property and oauthButtonTop (250). It is
        // stored as the top-level name oauth_btn so the listener registration and the final
        // win.add can find it.
        org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, scope, "oauth_btn"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createButton", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"title", "height", "width", "top", "color", "backgroundColor", "font"}, new Object[]{"\u8a8d\u8a3c", "auto", "auto", oauthButtonTop, "white", "#99ccff", org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"}, new Object[]{"Helvetica Neue", org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope), "Properties", cx, scope), "getInt", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "menu_fontSize", cx, scope)}, new int[]{0, 0}, cx, scope)}, new int[]{0, 0, 0, 0, 0, 0, 0}, cx, scope), cx, scope), cx, scope, "oauth_btn");
        // Ti.App.addEventListener("save_oauth", ...)
        org.mozilla.javascript.Callable addAppListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope), "addEventListener", cx, scope);
        org.mozilla.javascript.Scriptable appThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
        // Id 1 falls to the constructor's default branch, and call routes it to onSaveOauth. Its
        // parent scope is the top-level scope, which is where onSaveOauth resolves Ti.
        actions_oauth_start saveOauthListener = new actions_oauth_start(scope, cx, 1);
        saveOauthListener.outerScript = function;
        // Registers on the app-wide "save_oauth" event rather than on a view, so it responds
        // wherever that event is fired.
        org.mozilla.javascript.optimizer.OptRuntime.call2(addAppListener, appThis, "save_oauth", saveOauthListener, cx, scope);
        org.mozilla.javascript.Callable addButtonListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "oauth_btn"), "addEventListener", cx, scope);
        org.mozilla.javascript.Scriptable buttonThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
        // Id 2 becomes the click handler; both listeners point outerScript at this top-level
        // instance.
        actions_oauth_start oauthClickListener = new actions_oauth_start(scope, cx, 2);
        oauthClickListener.outerScript = function;
        org.mozilla.javascript.optimizer.OptRuntime.call2(addButtonListener, buttonThis, "click", oauthClickListener, cx, scope);
        // The button is attached only after its click listener is registered. The script's result
        // is the return value of win.add.
        return org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.name(cx, scope, "oauth_btn"), cx, scope);
    }

    /**
     * Handles save_oauth events by copying e.screen_name and e.email_pin into Ti.App.Properties.
     * Each field is handled separately, so an event may update one without touching the other.
     */
    private static Object onSaveOauth(actions_oauth_start function, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
        org.mozilla.javascript.Scriptable parentScope = function.getParentScope();
        // 初始化args，如果args的参数个数小于实际使用的个数，将参数填充不足的地方为undefined
        Object[] paddedArgs = args.length < 1 ? org.mozilla.javascript.ScriptRuntime.padArguments(args, 1) : args;
        Object event = paddedArgs[0];
        // e.screen_name があれば保存
        if (org.mozilla.javascript.ScriptRuntime.toBoolean(org.mozilla.javascript.ScriptRuntime.getObjectPropNoWarn(event, "screen_name", cx))) {
            org.mozilla.javascript.optimizer.OptRuntime.call2(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "screen_name", org.mozilla.javascript.ScriptRuntime.getObjectProp(event, "screen_name", cx, parentScope), cx, parentScope);
        }
        // e.email_pin があれば保存
        if (org.mozilla.javascript.ScriptRuntime.toBoolean(org.mozilla.javascript.ScriptRuntime.getObjectPropNoWarn(event, "email_pin", cx))) {
            org.mozilla.javascript.optimizer.OptRuntime.call2(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "email_pin", org.mozilla.javascript.ScriptRuntime.getObjectProp(event, "email_pin", cx, parentScope), cx, parentScope);
        }
        return org.mozilla.javascript.Undefined.instance;
    }

    /**
     * Builds and opens the login window when the authorize button is clicked. Variables live in a
     * real activation scope, not Java locals, because handlers 3, 4 and 5 are created with
     * closureScope as their parent and later look up web_win, web_view and tmp_alert by name.
     */
    private static Object onOauthClick(actions_oauth_start function, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
        org.mozilla.javascript.Scriptable closureScope = org.mozilla.javascript.ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
        // The activation is pushed on entry, and the finally block pops it even if a Ti call
        // throws, so a failing click leaves the activation stack balanced.
        org.mozilla.javascript.ScriptRuntime.enterActivationFunction(cx, closureScope);
        try {
            Object[] emptyArgs = org.mozilla.javascript.ScriptRuntime.emptyArgs;
            // web_win is created with an empty options literal; bind on closureScope keeps it
            // local to this click's activation, so each click gets its own window.
            org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, closureScope, "web_win"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "UI", cx, closureScope), "createWindow", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], cx, closureScope), cx, closureScope), cx, closureScope, "web_win");
            // Both extra buttons reuse the button styling and menu_fontSize, differing only in
            // title and top offset (340 and 400 from the static fields). They are bound into the
            // activation but not added to web_win here.
            org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, closureScope, "decoletter_btn"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "UI", cx, closureScope), "createButton", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"title", "height", "width", "top", "color", "backgroundColor", "font"}, new Object[]{"\u30e1\u30fc\u30eb", "auto", "auto", decoletterButtonTop, "white", "#99ccff", org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"}, new Object[]{"Helvetica Neue", org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "App", cx, closureScope), "Properties", cx, closureScope), "getInt", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "menu_fontSize", cx, closureScope)}, new int[]{0, 0}, cx, closureScope)}, new int[]{0, 0, 0, 0, 0, 0, 0}, cx, closureScope), cx, closureScope), cx, closureScope, "decoletter_btn");
            org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, closureScope, "del_user_btn"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "UI", cx, closureScope), "createButton", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"title", "height", "width", "top", "color", "backgroundColor", "font"}, new Object[]{"\u30e6\u30fc\u30b6\u60c5\u5831\u3092\u524a\u9664", "auto", "auto", deleteUserButtonTop, "white", "#99ccff", org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"}, new Object[]{"Helvetica Neue", org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "App", cx, closureScope), "Properties", cx, closureScope), "getInt", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "menu_fontSize", cx, closureScope)}, new int[]{0, 0}, cx, closureScope)}, new int[]{0, 0, 0, 0, 0, 0, 0}, cx, closureScope), cx, closureScope), cx, closureScope, "del_user_btn");
            // buttonNames has two entries and cancel is OptRuntime.oneObj, the boxed 1, which
            // marks index 1 ("Cancel") as the cancel button. onAlertClick depends on that to tell
            // the buttons apart.
            org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, closureScope, "tmp_alert"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "UI", cx, closureScope), "createAlertDialog", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"message", "buttonNames", "cancel"}, new Object[]{"\u30e6\u30fc\u30b6\u60c5\u5831\u3092\u524a\u9664\u3057\u307e\u3059\u304b", org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(new Object[]{"OK", "Cancel"}, null, 0, cx, closureScope), org.mozilla.javascript.optimizer.OptRuntime.oneObj}, new int[]{0, 0, 0}, cx, closureScope), cx, closureScope), cx, closureScope, "tmp_alert");
            org.mozilla.javascript.Callable addAlertListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "tmp_alert"), "addEventListener", cx, closureScope);
            org.mozilla.javascript.Scriptable alertThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
            // Listeners 3, 4 and 5 take outerScript from function.outerScript, so every nested
            // handler points at the same top-level instance.
            actions_oauth_start alertClickListener = new actions_oauth_start(closureScope, cx, 3);
            alertClickListener.outerScript = function.outerScript;
            org.mozilla.javascript.optimizer.OptRuntime.call2(addAlertListener, alertThis, "click", alertClickListener, cx, closureScope);
            // The web view loads a fixed login URL. Its load events are what drive onBeforeLoad
            // and onLoad.
            org.mozilla.javascript.ScriptRuntime.setName(org.mozilla.javascript.ScriptRuntime.bind(cx, closureScope, "web_view"), org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "Ti"), "UI", cx, closureScope), "createWebView", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"width", "height", "url"}, new Object[]{"auto", "auto", "https://www.app-service.example/login"}, new int[]{0, 0, 0}, cx, closureScope), cx, closureScope), cx, closureScope, "web_view");
            org.mozilla.javascript.Callable addBeforeLoadListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "web_view"), "addEventListener", cx, closureScope);
            org.mozilla.javascript.Scriptable beforeLoadThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
            // Passing closureScope through the constructor makes it the parent scope onBeforeLoad
            // later uses to find web_win.
            actions_oauth_start beforeLoadListener = new actions_oauth_start(closureScope, cx, 4);
            beforeLoadListener.outerScript = function.outerScript;
            org.mozilla.javascript.optimizer.OptRuntime.call2(addBeforeLoadListener, beforeLoadThis, "beforeload", beforeLoadListener, cx, closureScope);
            org.mozilla.javascript.Callable addLoadListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "web_view"), "addEventListener", cx, closureScope);
            org.mozilla.javascript.Scriptable loadThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
            // Only id 5 gets a compiled regular expression at construction; see initLoad.
            actions_oauth_start loadListener = new actions_oauth_start(closureScope, cx, 5);
            loadListener.outerScript = function.outerScript;
            org.mozilla.javascript.optimizer.OptRuntime.call2(addLoadListener, loadThis, "load", loadListener, cx, closureScope);
            // web_view is added before open so the window shows the page as soon as it opens.
            org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "web_win"), "add", cx, closureScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "web_view"), cx, closureScope);
            org.mozilla.javascript.optimizer.OptRuntime.callProp0(org.mozilla.javascript.ScriptRuntime.name(cx, closureScope, "web_win"), "open", cx, closureScope);
            return org.mozilla.javascript.Undefined.instance;
        }
        finally {
            org.mozilla.javascript.ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Handles the confirmation dialog. Only a non-cancel click (the "OK" button, index 0) clears
     * the stored credentials and opens the authorization screen again.
     */
    private static Object onAlertClick(actions_oauth_start function, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
      org.mozilla.javascript.Scriptable parentScope = function.getParentScope();
      // 初始化args，如果args的参数个数小于实际使用的个数，将参数填充不足的地方为undefined
      Object[] paddedArgs = args.length < 1 ? org.mozilla.javascript.ScriptRuntime.padArguments(args, 1) : args;
      // 获取e.cancel参数
      Object cancel = org.mozilla.javascript.ScriptRuntime.getObjectPropNoWarn(paddedArgs[0], "cancel", cx);
      // 如果e.cancel的值为false
      if (!org.mozilla.javascript.ScriptRuntime.toBoolean(cancel)) {
        // 清空 screen_name 和 email_pin
        org.mozilla.javascript.optimizer.OptRuntime.call2(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "screen_name", "", cx, parentScope);
        // After these two writes, an onSaveOauth-style truthiness test on either property fails,
        // because both now hold empty strings.
        org.mozilla.javascript.optimizer.OptRuntime.call2(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "email_pin", "", cx, parentScope);
        // The window URL comes from dispatch_pro.get_js("oauth_start") instead of a literal path,
        // so the same lookup that resolves other screens resolves this one.
        Object oauthStartPath = org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "dispatch_pro"), "get_js", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "oauth_start", cx, parentScope);
        // 重新打开认证画面
        org.mozilla.javascript.optimizer.OptRuntime.callProp0(org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createWindow", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"url"}, new Object[]{oauthStartPath}, new int[]{0}, cx, parentScope), cx, parentScope), "open", cx, parentScope);
      }
      return org.mozilla.javascript.Undefined.instance;
    }

    /**
     * On every beforeload of the web view, shows a loading indicator over web_win. web_win is
     * found through the click handler's activation, because that activation is this function's
     * parent scope.
     */
    private static Object onBeforeLoad(actions_oauth_start function, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
      org.mozilla.javascript.Scriptable parentScope = function.getParentScope();
      org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "tools_pro"), "show_indicator", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "web_win"), cx, parentScope);
      return org.mozilla.javascript.Undefined.instance;
    }

    /**
     * On each load, tests the web view's current URL against the credential pattern. On a match it
     * saves both captures, copies a derived mail address to the clipboard and opens the main menu.
     * The indicator is hidden whether or not the URL matched.
     */
    private static Object onLoad(actions_oauth_start function, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
        org.mozilla.javascript.Scriptable parentScope = function.getParentScope();
        // 获取web_view.url
        Object url = org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "web_view"), "url", cx, parentScope);
        // regExps is only filled in initLoad, so this index is valid only for functionId 5, the
        // only id that call routes here.
        Object regExp = function.regExps[0];
        // A successful test sets the legacy RegExp.$1 and RegExp.$2 statics that the lines below
        // read. Another regular expression run in between would change them.
        Object testResult = org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(regExp, "test", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), url, cx, parentScope);
        // url中含有screen_name和email_pin时保存，并打开主菜单
        if (org.mozilla.javascript.ScriptRuntime.eq(testResult, Boolean.TRUE)) {
            org.mozilla.javascript.optimizer.OptRuntime.call2(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "screen_name", org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "RegExp"), "$1", cx, parentScope), cx, parentScope);
            org.mozilla.javascript.optimizer.OptRuntime.call2(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "email_pin", org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "RegExp"), "$2", cx, parentScope), cx, parentScope);
            // 邮件地址复制到剪贴板
            Object toMail = org.mozilla.javascript.ScriptRuntime.add(org.mozilla.javascript.ScriptRuntime.add(org.mozilla.javascript.ScriptRuntime.add(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "RegExp"), "$1", cx, parentScope), "."), org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "RegExp"), "$2", cx, parentScope), cx), "@app-service.example");
            org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "Clipboard", cx, parentScope), "setText", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), toMail, cx, parentScope);
            Object menuPath = org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "dispatch_pro"), "get_js", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), "main_menu", cx, parentScope);
            // exitOnClose true is passed for the main menu window. Its URL, like the re-auth
            // screen's, comes from dispatch_pro.get_js.
            org.mozilla.javascript.optimizer.OptRuntime.callProp0(org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createWindow", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(new Object[]{"url", "exitOnClose"}, new Object[]{menuPath, Boolean.TRUE}, new int[]{0, 0}, cx, parentScope), cx, parentScope), "open", cx, parentScope);
        }
        // Runs after the branch, so an unmatched page still clears the indicator shown by
        // onBeforeLoad.
        org.mozilla.javascript.optimizer.OptRuntime.call1(org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "tools_pro"), "hide_indicator", cx, parentScope), org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.name(cx, parentScope, "web_win"), cx, parentScope);
        return org.mozilla.javascript.Undefined.instance;
    }

    // 静态常量
    private static Integer messageTop = 90;
    /**
     * These static Integers are read as the top offsets of the button widgets; they are assigned
     * only in their initializers here.
     */
    private static Integer oauthButtonTop = 250;
    private static Integer decoletterButtonTop = 340;
    private static Integer deleteUserButtonTop = 400;
    /**
     * The compiled, unwrapped pattern is shared by every instance; each instance wraps it for its
     * own scope in initLoad.
     */
    private static Object screenNameRegExp;
    /**
     * Guards screenNameRegExp so the pattern is compiled at most once per class load; it is read
     * and written only inside the synchronized initRegExps.
     */
    private static boolean regExpInitDone;

    // 构造函数
    public actions_oauth_start() {
      // The no-argument form, used by main, sets functionId 0 without calling initScriptFunction,
      // so call routes this instance to runScript.
      functionId = 0;
    }
    /**
     * id selects the handler that call dispatches to. Only id 5 needs extra setup, compiling and
     * wrapping the regular expression.
     */
    public actions_oauth_start(org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Context cx, int id) {
      // The id is stored before the init helper runs, so getParamCount and the other metadata
      // getters already answer for the right handler.
      functionId = id;
      switch (id) {
        case 2:
        {
          initOauthClick(cx, scope);
          break;
        }
        case 3:
        {
          initAlertClick(cx, scope);
          break;
        }
        case 4:
        {
          initBeforeLoad(cx, scope);
          break;
        }
        case 5:
        {
          initLoad(cx, scope);
          break;
        }
        // Ids 0 and 1 both land here; they share the plain setup and differ only in how call
        // dispatches them.
        default:
        {
          initMain(cx, scope);
          break;
        }
      }
    }

    private final void initMain(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
      initScriptFunction(cx, scope);
    }

    private final void initOauthClick(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
      initScriptFunction(cx, scope);
    }

    private final void initAlertClick(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
      initScriptFunction(cx, scope);
    }

    private final void initBeforeLoad(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
      initScriptFunction(cx, scope);
    }

    private final void initLoad(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
      // initScriptFunction comes first so the function is fully set up before regExps is assigned.
      initScriptFunction(cx, scope);
      // RegExp正则表达式处理
      Object[] wrappedRegExps = new Object[1];
      // checkRegExpProxy supplies the Context's regular expression support, throwing if none is
      // available, so compiling and wrapping use the same implementation.
      org.mozilla.javascript.RegExpProxy proxy = org.mozilla.javascript.ScriptRuntime.checkRegExpProxy(cx);
      initRegExps(proxy, cx);
      wrappedRegExps[0] = proxy.wrapRegExp(cx, scope, screenNameRegExp);
      // The array is assigned only after it is filled, so regExps is never seen half-initialized
      // on this instance.
      regExps = wrappedRegExps;
    }

    // 只编译一次url匹配用的正则表达式
    private static synchronized void initRegExps(org.mozilla.javascript.RegExpProxy re, org.mozilla.javascript.Context cx) {
      // Checking the flag inside a synchronized static method means concurrent constructors for id
      // 5 compile the pattern once and all see the stored result. The "i" flag makes the key names
      // case-insensitive. The lazy first group stops at the first "&email_pin=", and the second
      // group takes the rest of the URL up to the end.
      if (!regExpInitDone) {
        screenNameRegExp =  re.compileRegExp(cx, "screen_name=(.*?)&email_pin=(.*?)$", "i");
        regExpInitDone = true;
      }
    }

    /**
     * Hands a fresh top-level instance (functionId 0) to Titanium's script runner, which then runs
     * it as the script.
     */
    public static void main(final String[] args) {
        org.appcelerator.titanium.TiScriptRunner.main(new actions_oauth_start(), args);
    }

    /**
     * exec passes the scope as both scope and this, with null args; runScript never reads args.
     */
    @Override
    public final Object exec(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
        // 因为实现了org.mozilla.javascript.Script使得exec()方法可用
      return call(cx, scope, scope, null);
    }

    // 按functionId分派到各handler
    @Override
    public final Object call(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
      // 尚无顶层调用时先执行顶层调用
      if (!(org.mozilla.javascript.ScriptRuntime.hasTopCall(cx)))
      {
        // Without an active top call, doTopCall sets up the Context's top-call state and calls
        // this method again, and that second pass reaches the switch below. This is why exec can
        // enter here directly.
        return org.mozilla.javascript.ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
      }
      // The ids here must match the ones given to the constructor at each listener site (1
      // save_oauth, 2 button click, 3 dialog click, 4 beforeload, 5 load). Any other id runs the
      // top-level script.
      switch (functionId) {
      case 1: {
          return onSaveOauth(this, cx, scope, thisObj, args);
      }
      case 2: {
          return onOauthClick(this, cx, scope, thisObj, args);
      }
      case 3: {
          return onAlertClick(this, cx, scope, thisObj, args);
      }
      case 4: {
          return onBeforeLoad(this, cx, scope, thisObj, args);
      }
      case 5: {
          return onLoad(this, cx, scope, thisObj, args);
      }
      default: {
          return runScript(this, cx, scope, thisObj, args);
      }
      }
    }

    /**
     * VERSION_DEFAULT leaves the language level to Rhino's default instead of pinning a version.
     */
    @Override
    public int getLanguageVersion() {
      return org.mozilla.javascript.Context.VERSION_DEFAULT;
    }

    /**
     * Declared arity: 1 for the two handlers that take an event argument (ids 1 and 3) and 0 for
     * the rest.
     */
    @Override
    public int getParamCount() {
      switch (functionId) {
      case 1: return 1;
      case 2: return 0;
      case 3: return 1;
      case 4: return 0;
      case 5: return 0;
      default: return 0;
      }
    }

    /**
     * Counts parameters plus variables per function, matching the number of distinct names
     * getParamOrVarName gives for each id; for example, 5 for id 2 covers web_win and the four
     * indices after it.
     */
    @Override
    public int getParamAndVarCount() {
      switch (functionId) {
      case 1: return 1;
      case 2: return 5;
      case 3: return 3;
      case 4: return 0;
      case 5: return 4;
      default: return 3;
      }
    }

    /**
     * Unlisted indices fall through to the default name of each function. For id 2, index 0 gives
     * "web_win" and index 3 gives "tmp_alert"; id 1 always gives "e", whatever the index.
     */
    @Override
    public String getParamOrVarName(int index) {
      switch (functionId) {
      case 1:
        {
          return "e";
        }
      case 2:
        {
          switch (index) {
          case 1: return "decoletter_btn";
          case 2: return "del_user_btn";
          case 3: return "tmp_alert";
          case 4: return "web_view";
          default: return "web_win";
          }
        }
      case 3:
        {
          switch (index) {
          case 1: return "oauth_start_path";
          case 2: return "tmp_win";
          default: return "e";
          }
        }
      case 4:
        {
          return null;
        }
      case 5:
        {
          switch (index) {
          case 1: return "tomail";
          case 2: return "menu_path";
          case 3: return "menu_win";
          default: return "tmp_url";
          }
        }
      default:
        {
          switch (index) {
          case 1: return "message_label";
          case 2: return "oauth_btn";
          default: return "win";
          }
        }
      }
    }

    /**
     * No parameter or variable is reported as const, for any id.
     */
    @Override
    public boolean getParamOrVarConst(int index) {
      return false;
    }

    /**
     * Every instance reports an empty name, the same for the script and all handlers.
     */
    @Override
    public String getFunctionName() {
      return "";
    }

    /**
     * Set once in a constructor and never changed; it controls both dispatch in call and the
     * answers the metadata getters give.
     */
    private int functionId;
    /**
     * Per-instance wrapped RegExp objects; only initLoad assigns it.
     */
    private Object[] regExps;
    /**
     * Links each handler to the top-level script instance; set right after construction at each
     * listener site.
     */
    private actions_oauth_start outerScript;
}
