/*
 * Builds a settings screen in the current Titanium window and wires up a delete-user-data flow.
 * All three behaviours live in one Rhino function class whose instances differ only by functionId.
 * Id 0 runs the script body. It includes common.js and styles the window, then adds a label that
 * shows a mail address built from the window's my_screen_name and my_email_pin. It also creates a
 * delete button, a confirm alert and an unopened window for the oauth_start script, then registers
 * id 2 on the button and id 1 on the alert. A button click shows the alert, and a non-cancel alert
 * click clears the stored screen_name and email_pin and opens that window; both handlers resolve
 * these top-level names through the parent scope they were built with, so the body must run first.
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

public class actions_good_user extends NativeFunction
    implements Script
{

  /**
   * Top offset for the message label. It is boxed once and reused as the label's top option on
   * every run.
   */
  private static Integer labelTop = new Integer(90);
  /**
   * Top offset for the delete button, placed below the label's offset.
   */
  private static Integer buttonTop = new Integer(420);
    private actions_good_user outer;
    /**
     * Selects what call runs: 0 (no-arg constructor) runs the script body, 1 the alert-click
     * handler and 2 the button-click handler. The same value drives the parameter and variable
     * metadata methods below.
     */
    private int functionId;

    private static Object scriptBody(actions_good_user self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Sets up the script's top-level variable bindings in scope, which must happen before any
        // bind or name lookup below.
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
// Ti.include(Titanium.Filesystem.resourcesDirectory + "common.js")
Callable include = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Ti"), "include", cx, scope);
// getPropFunctionAndThis leaves the receiver in the context. It is taken right away because the
// next function lookup would replace it.
Scriptable includeThis = ScriptRuntime.lastStoredScriptable(cx);
Object filesystem = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Filesystem", cx, scope);
Object resourcesDirectory = ScriptRuntime.getObjectProp(filesystem, "resourcesDirectory", cx, scope);
// Runs common.js before any lookup of tools_pro or dispatch_pro, which this script never assigns
// itself. ScriptRuntime.name throws a ReferenceError for a name that is still unbound.
OptRuntime.call1(include, includeThis, ScriptRuntime.add(resourcesDirectory, "common.js"), cx, scope);
// win = Ti.UI.currentWindow
Scriptable winBinding = ScriptRuntime.bind(cx, scope, "win");
Object ui = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope);
Object currentWindow = ScriptRuntime.getObjectProp(ui, "currentWindow", cx, scope);
ScriptRuntime.setName(winBinding, currentWindow, cx, scope, "win");
ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "win"), "backgroundColor", "white", cx);
Callable addTopBar = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tools_pro"), "add_top_bar", cx, scope);
OptRuntime.call1(addTopBar, ScriptRuntime.lastStoredScriptable(cx), "\u8A2D\u5B9A", cx, scope);
OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "tools_pro"), "add_options_menu", cx, scope);
// message_label = Ti.UI.createLabel({...})
Scriptable labelBinding = ScriptRuntime.bind(cx, scope, "message_label");
Object labelUi = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope);
Callable createLabel = ScriptRuntime.getPropFunctionAndThis(labelUi, "createLabel", cx, scope);
// Captured before the getInt lookup below, which stores its own receiver and would replace this
// one.
Scriptable createLabelThis = ScriptRuntime.lastStoredScriptable(cx);
Object labelApp = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope);
Object labelProperties = ScriptRuntime.getObjectProp(labelApp, "Properties", cx, scope);
Callable labelGetInt = ScriptRuntime.getPropFunctionAndThis(labelProperties, "getInt", cx, scope);
// The font size comes from the integer app property text_fontSize, so a changed setting shows on
// the next run of this script.
Object textFontSize = OptRuntime.call1(labelGetInt, ScriptRuntime.lastStoredScriptable(cx), "text_fontSize", cx, scope);
Object labelFont = ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"},
        new Object[]{"Helvetica Neue", textFontSize}, new int[]{0, 0}, cx, scope);
// The text starts empty and is filled in below once tomail is known. Width is passed as the string
// "400" and height as "auto".
Object labelOptions = ScriptRuntime.newObjectLiteral(new Object[]{"text", "color", "height", "width", "font", "top"},
        new Object[]{"", "black", "auto", "400", labelFont, labelTop}, new int[]{0, 0, 0, 0, 0, 0}, cx, scope);
ScriptRuntime.setName(labelBinding, OptRuntime.call1(createLabel, createLabelThis, labelOptions, cx, scope), cx, scope, "message_label");
Callable winAddLabel = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope);
OptRuntime.call1(winAddLabel, ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "message_label"), cx, scope);
// tomail = win.my_screen_name + "." + win.my_email_pin + mail domain
Scriptable tomailBinding = ScriptRuntime.bind(cx, scope, "tomail");
Object myScreenName = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "my_screen_name", cx, scope);
Object withDot = ScriptRuntime.add(myScreenName, ".");
Object myEmailPin = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "my_email_pin", cx, scope);
Object withPin = ScriptRuntime.add(withDot, myEmailPin, cx);
// Example: my_screen_name "alice" and my_email_pin "1234" give "alice.1234" followed by the fixed
// mail domain. If either property is undefined, JavaScript addition puts the text "undefined" in
// its place.
ScriptRuntime.setName(tomailBinding, ScriptRuntime.add(withPin, "@decomail.example"), cx, scope, "tomail");
// Overwrites the label text with a fixed first paragraph. The next two statements read the current
// text and append to it, so this order fixes the sequence: first message, second message, then
// tomail.
ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "message_label"), "text", "twit-emoji\u306E\u8A2D\u5B9A\u304C\u5B8C\u4E86\u3057\u307E\u3057\u305F\u3002\n\n", cx);
Object messageLabel = ScriptRuntime.name(cx, scope, "message_label");
ScriptRuntime.setObjectProp(messageLabel, "text", ScriptRuntime.add(ScriptRuntime.getObjectProp(messageLabel, "text", cx), "\u4ED6\u306E\u30E1\u30FC\u30EB\u30A2\u30D7\u30EA\u304B\u3089twit-emoji\u306B\u30C7\u30B3\u30E1\u3092\u9001\u308B\u3053\u3068\u3082\u3067\u304D\u307E\u3059\uFF01\n\u30C7\u30B3\u30E1\u3092\u9001\u308A\u305F\u3044\u5834\u5408\u306F\u4EE5\u4E0B\u30A2\u30C9\u30EC\u30B9\u5B9B\u306B\u3001\u4F5C\u6210\u3057\u305F\u30C7\u30B3\u30E1\u3092\u9001\u4FE1\u3057\u3066\u304F\u3060\u3055\u3044\u3002\n\n"), cx);
messageLabel = ScriptRuntime.name(cx, scope, "message_label");
ScriptRuntime.setObjectProp(messageLabel, "text", ScriptRuntime.add(ScriptRuntime.getObjectProp(messageLabel, "text", cx), ScriptRuntime.name(cx, scope, "tomail"), cx), cx);
// del_user_btn = Ti.UI.createButton({...})
Scriptable buttonBinding = ScriptRuntime.bind(cx, scope, "del_user_btn");
Object buttonUi = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope);
Callable createButton = ScriptRuntime.getPropFunctionAndThis(buttonUi, "createButton", cx, scope);
Scriptable createButtonThis = ScriptRuntime.lastStoredScriptable(cx);
Object buttonApp = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "App", cx, scope);
Object buttonProperties = ScriptRuntime.getObjectProp(buttonApp, "Properties", cx, scope);
Callable buttonGetInt = ScriptRuntime.getPropFunctionAndThis(buttonProperties, "getInt", cx, scope);
// The button's font size is read from the separate integer property menu_fontSize, not from
// text_fontSize.
Object menuFontSize = OptRuntime.call1(buttonGetInt, ScriptRuntime.lastStoredScriptable(cx), "menu_fontSize", cx, scope);
Object buttonFont = ScriptRuntime.newObjectLiteral(new Object[]{"fontFamily", "fontSize"},
        new Object[]{"Helvetica Neue", menuFontSize}, new int[]{0, 0}, cx, scope);
Object buttonOptions = ScriptRuntime.newObjectLiteral(new Object[]{"title", "height", "width", "top", "color", "backgroundColor", "font"},
        new Object[]{"\u30E6\u30FC\u30B6\u60C5\u5831\u3092\u524A\u9664", "auto", "auto", buttonTop, "white", "#99ccff", buttonFont}, new int[]{0, 0, 0, 0, 0, 0, 0}, cx, scope);
// The button is added to the window only in the final statement, after its click listener is
// attached.
ScriptRuntime.setName(buttonBinding, OptRuntime.call1(createButton, createButtonThis, buttonOptions, cx, scope), cx, scope, "del_user_btn");
// tmp_alert = Ti.UI.createAlertDialog({...})
Scriptable alertBinding = ScriptRuntime.bind(cx, scope, "tmp_alert");
Object alertUi = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope);
Callable createAlertDialog = ScriptRuntime.getPropFunctionAndThis(alertUi, "createAlertDialog", cx, scope);
Scriptable createAlertDialogThis = ScriptRuntime.lastStoredScriptable(cx);
Object buttonNames = OptRuntime.newArrayLiteral(new Object[]{"OK", "Cancel"}, null, 0, cx, scope);
// cancel: 1 marks the second button, Cancel, as the dialog's cancel button.
Object alertOptions = ScriptRuntime.newObjectLiteral(new Object[]{"message", "buttonNames", "cancel"},
        new Object[]{"\u30E6\u30FC\u30B6\u60C5\u5831\u3092\u524A\u9664\u3057\u307E\u3059\u304B", buttonNames, OptRuntime.oneObj}, new int[]{0, 0, 0}, cx, scope);
ScriptRuntime.setName(alertBinding, OptRuntime.call1(createAlertDialog, createAlertDialogThis, alertOptions, cx, scope), cx, scope, "tmp_alert");
// oauth_start_path = dispatch_pro.get_js("oauth_start")
Scriptable oauthPathBinding = ScriptRuntime.bind(cx, scope, "oauth_start_path");
Callable getJs = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "dispatch_pro"), "get_js", cx, scope);
// The value returned for the key oauth_start becomes the url of the window created next.
Object oauthStartPath = OptRuntime.call1(getJs, ScriptRuntime.lastStoredScriptable(cx), "oauth_start", cx, scope);
ScriptRuntime.setName(oauthPathBinding, oauthStartPath, cx, scope, "oauth_start_path");
// tmp_win = Ti.UI.createWindow({...})
Scriptable windowBinding = ScriptRuntime.bind(cx, scope, "tmp_win");
Object windowUi = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope);
Callable createWindow = ScriptRuntime.getPropFunctionAndThis(windowUi, "createWindow", cx, scope);
Scriptable createWindowThis = ScriptRuntime.lastStoredScriptable(cx);
Object windowOptions = ScriptRuntime.newObjectLiteral(new Object[]{"url", "exitOnClose", "fullscreen"},
        new Object[]{ScriptRuntime.name(cx, scope, "oauth_start_path"), Boolean.TRUE, Boolean.TRUE}, new int[]{0, 0, 0}, cx, scope);
// The window is built here but opened only by the confirm handler. exitOnClose and fullscreen are
// both true.
ScriptRuntime.setName(windowBinding, OptRuntime.call1(createWindow, createWindowThis, windowOptions, cx, scope), cx, scope, "tmp_win");
// tmp_alert.addEventListener("click", ...)
Callable alertAddEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tmp_alert"), "addEventListener", cx, scope);
Scriptable alertAddEventListenerThis = ScriptRuntime.lastStoredScriptable(cx);
// Id 1 builds the confirm handler. The constructor makes this scope its parent scope, which is how
// the handler later finds tmp_win and win.
actions_good_user confirmHandler = new actions_good_user(scope, cx, 1);
confirmHandler.outer = self;
OptRuntime.call2(alertAddEventListener, alertAddEventListenerThis, "click", confirmHandler, cx, scope);
// del_user_btn.addEventListener("click", ...)
Callable buttonAddEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "del_user_btn"), "addEventListener", cx, scope);
Scriptable buttonAddEventListenerThis = ScriptRuntime.lastStoredScriptable(cx);
// Id 2 builds the button handler, which shows tmp_alert from the same parent scope.
actions_good_user showAlertHandler = new actions_good_user(scope, cx, 2);
showAlertHandler.outer = self;
OptRuntime.call2(buttonAddEventListener, buttonAddEventListenerThis, "click", showAlertHandler, cx, scope);
Callable winAddButton = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope);
// The result of win.add becomes the script's return value.
return OptRuntime.call1(winAddButton, ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "del_user_btn"), cx, scope);
    }

    /**
     * Handles the alert's click event e. A truthy e.cancel returns undefined with no other effect.
     * Otherwise it sets the app string properties screen_name and email_pin to empty strings and
     * opens tmp_win. Names are resolved in the parent scope, the script's top-level scope, rather
     * than in the scope argument.
     */
    private static Object onDeleteConfirmed(actions_good_user self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        // A call with no arguments uses undefined as the event.
        Object event = args.length <= 0 ? Undefined.instance : args[0];
Object cancel = ScriptRuntime.getObjectPropNoWarn(event, "cancel", cx);
// Any falsy cancel value (undefined, false, 0 or empty string) counts as confirmation.
if(!(ScriptRuntime.toBoolean(cancel)))
{
    Object app = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope);
    Object properties = ScriptRuntime.getObjectProp(app, "Properties", cx, parentScope);
    Callable setScreenName = ScriptRuntime.getPropFunctionAndThis(properties, "setString", cx, parentScope);
    OptRuntime.call2(setScreenName, ScriptRuntime.lastStoredScriptable(cx), "screen_name", "", cx, parentScope);
    Callable setEmailPin = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "App", cx, parentScope), "Properties", cx, parentScope), "setString", cx, parentScope);
    OptRuntime.call2(setEmailPin, ScriptRuntime.lastStoredScriptable(cx), "email_pin", "", cx, parentScope);
    Object myMenuWin = ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.name(cx, parentScope, "win"), "my_menu_win", cx);
    if(ScriptRuntime.toBoolean(myMenuWin))
    {
        Object api = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope);
        Callable info = ScriptRuntime.getPropFunctionAndThis(api, "info", cx, parentScope);
        OptRuntime.call1(info, ScriptRuntime.lastStoredScriptable(cx), "*************test******", cx, parentScope);
    }
    // Reached only on confirmation, after both properties have been cleared.
    OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "tmp_win"), "open", cx, parentScope);
}
        return Undefined.instance;
    }

    /**
     * Only shows the prepared alert. The clearing itself waits for onDeleteConfirmed, which runs
     * after the user answers.
     */
    private static Object onDeleteButtonClick(actions_good_user self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "tmp_alert"), "show", cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Builds the script-body instance with functionId 0. This instance creates the id 1 and id 2
     * instances itself when its body runs.
     */
    public actions_good_user(){
        functionId = 0;

    }

    /**
     * Any id other than 2 takes the confirm-handler setup. Both setups call initScriptFunction
     * with the given scope, which becomes the instance's parent scope.
     */
    public actions_good_user(Scriptable scope, Context cx, int id){
        functionId = id;
        switch(id){

        case 2:
            initShowAlertHandler(cx, scope);
            break;

        default:
            initConfirmHandler(cx, scope);
            break;

        }
    }

    private final void initConfirmHandler(Context cx, Scriptable scope){
        initScriptFunction(cx, scope);
    }

    private final void initShowAlertHandler(Context cx, Scriptable scope){
        initScriptFunction(cx, scope);
    }

    public static void main(String[] args)
    {
        // Hands a fresh script-body instance and the command-line arguments to Titanium's script
        // runner.
        TiScriptRunner.main(new actions_good_user(), args);
    }

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Without an active top-level call, doTopCall sets one up and calls back into this method,
        // which then reaches the dispatch below.
        if(!ScriptRuntime.hasTopCall(cx))
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        switch(functionId){

        case 1:
            return onDeleteConfirmed(this, cx, scope, thisObj, args);

        case 2:
            return onDeleteButtonClick(this, cx, scope, thisObj, args);

        default:
            return scriptBody(this, cx, scope, thisObj, args);

        }
    }

    @Override
    public final Object exec(Context cx, Scriptable scope)
    {
        // Runs the body with scope as both scope and this, and with null args. scriptBody never
        // reads args.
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
        // Body: 7, made up of win plus the six names listed in getParamOrVarName. Confirm handler:
        // 1, its parameter e. Click handler: 0.
        switch(functionId){

        case 1:
            return 1;

        case 2:
            return 0;
        }
        return 7;
    }

    @Override
    public int getParamCount()
    {
        switch(functionId){

        case 1:
            return 1;

        case 2:
            return 0;
        }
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
        // For the body, index 0 and any index outside 1 to 6 give win.
        switch(functionId){

        case 1:
            return "e";

        case 2:
            return null;
        }
        switch(index){

        case 1:
            return "message_label";

        case 2:
            return "tomail";

        case 3:
            return "del_user_btn";

        case 4:
            return "tmp_alert";

        case 5:
            return "oauth_start_path";

        case 6:
            return "tmp_win";
        }
        return "win";
    }

    
}
