/*
 * Static bridge between the game's script layer and WebViewTools. Init creates the single
 * WebViewTools for the activity, openPrivacyWeb and restartApp forward to it, and setCallback
 * stores three script function names and installs one WebViewToolsCallBack. Each callback method
 * switches to the GL thread and evaluates a script string built from a stored name, decoded text
 * and the escaped argument. Init must run before openPrivacyWeb, which otherwise does nothing, and
 * setCallback must run before the page sends commands.
 */
package com.solbevio.privacywebtoolsJS;

import android.util.Log;

import restart.AppRestarter;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WebViewToolsWrapper {

    public static WebViewTools wt;
    public static AppActivity playerActivty;

    /**
     * playerActivty is updated on every call, but WebViewTools is created only once, so a later
     * Init does not change the activity WebViewTools holds; setMainActivity does that.
     */
    public static void Init(AppActivity p)
    {
        playerActivty=p;
        if(wt==null) {
            wt = new WebViewTools(playerActivty);
        }
    }

    public static int getRestartTimes()
    {
        return AppRestarter.restartTimes;
    }

    public static void openPrivacyWeb (String url,String isGdpr, String language, String privacy)
    {
        if(wt==null)
            return;
        wt.openPrivacyWeb(url,isGdpr,language,privacy);
    }


    /**
     * Closes the WebView before restarting; wt must already be set by Init.
     */
    public static void restartApp()
    {
        wt.closeWebView();
        AppRestarter.restart(playerActivty);
    }

    static public String OpenWebStateCallbackName = "";
    static public String DeletePlayerDataCallbackName = "";

    static public String OpenEmailCallbackName ="";

    public static WebViewToolsCallBack callBack;

    /** Escapes page text for a JS string literal, so it stays data whichever quote surrounds it. */
    static String jsArg(String value) {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again; for example a\b'c becomes a\\b\'c. U+2028 and U+2029 are escaped
        // because older JS engines treat them as line ends inside string literals.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public static void setCallback(String callbackName,String dp,String email)
    {
        OpenWebStateCallbackName = callbackName;
        DeletePlayerDataCallbackName = dp;
        OpenEmailCallbackName = email;

        // The names are updated on every call, but the callback is built only once; its methods
        // read the static name fields when they run, so later name changes still take effect.
        if(callBack!=null)
            return;

        callBack = new WebViewToolsCallBack() {

            @Override
            public void deletePlayerDataCallBack(final String _gameTypeId) {
                // Cocos2dxJavascriptJavaBridge.evalString must run on the GL thread, where the
                // game's script engine runs, so the string is built and evaluated there.
                playerActivty.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with the name onDel and the argument it's, the string is onDel,
                        // a decoded piece, it\'s and a second decoded piece joined in that order.
                        final String js = DeletePlayerDataCallbackName + codec.StringDecoder.decode("","") + jsArg(_gameTypeId) + codec.StringDecoder.decode("","");
                        Log.i(codec.StringDecoder.decode("",""), js);
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }

            @Override
            public void openWebStateCallBack(final String _gameTypeId) {
                playerActivty.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        final String js = OpenWebStateCallbackName + codec.StringDecoder.decode("","") + jsArg(_gameTypeId) + codec.StringDecoder.decode("","");
                        Log.i(codec.StringDecoder.decode("",""), js);
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }

            @Override
            public void openEmailCallBack(final String  _data) {
                playerActivty.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        final String js = OpenEmailCallbackName + codec.StringDecoder.decode("","") + jsArg(_data) + codec.StringDecoder.decode("","");
                        Log.i(codec.StringDecoder.decode("",""), js);
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        };



    }


}
