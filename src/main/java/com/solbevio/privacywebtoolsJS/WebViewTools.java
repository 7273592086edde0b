/*
 * Shows a full-window WebView over the current activity's decor view, loads a page into it, and
 * routes the page's navigations. URLs with one decoded prefix are parsed as commands, three other
 * prefixes load in place, and any other URL goes to the system through an implicit Intent.
 * Commands reach the host through WebViewToolsWrapper.callBack or the MJSDK class, or go back into
 * the page through callJs, which runs a formatted URL with loadUrl. openPrivacyWeb calls show,
 * which builds the view in init on the UI thread, then queues the load; closeWebView removes and
 * destroys the view. The activity, the open flag and the GDPR, language and privacy values are
 * static, so every instance shares them.
 */
package com.solbevio.privacywebtoolsJS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cfqy.sdk.base.MJSDK;

public class WebViewTools {
    private WebView _webView;
    /**
     * Set by openPrivacyWeb and cleared by closeWebView or by a null url; while it is true,
     * further openPrivacyWeb calls return at once.
     */
    public static boolean isOpenSate=false;
    /**
     * Static, so the constructor and setMainActivity replace it for every instance; all UI work,
     * dialogs and Intents go through this activity.
     */
    static private Activity currentactivity;
    static public String Language_static = codec.StringDecoder.decode("","");
    /**
     * Empty or whitespace-only here makes the matching command in onJsCall pass a decoded default
     * to MJSDK.MJOnU instead.
     */
    static public String Privacy_static = "";
    /**
     * Overwritten by each openPrivacyWeb call and sent back unchanged as the parameter of a page
     * function called from onJsCall.
     */
    static public String ISGDPR = codec.StringDecoder.decode("","");
    public WebViewTools(Activity currentactivity)
    {
        WebViewTools.currentactivity=currentactivity;

    }

    static public void DebugLog( String msg)
    {
        Log.i(codec.StringDecoder.decode("",""),msg);
    }

    /**
     * Does nothing when no view exists; it removes the view from the decor view before destroying
     * it, and nulling the field makes the next init build a new one.
     */
    private void destroy(){
        if(_webView!=null)
        {
            ((FrameLayout)currentactivity.getWindow().getDecorView()).removeView(_webView);
            _webView.destroy();
            _webView=null;
        }
    }
    /**
     * Builds the WebView only while _webView is null, so repeated show calls reuse the same view;
     * it creates a view, so it must run on the UI thread.
     */
    private void init()
    {
        if(_webView==null) {
            WebView view = new WebView(currentactivity);
            view.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    DebugLog(codec.StringDecoder.decode("",""));
                }
                @Override
                public void onReceivedError(WebView view,
                                            WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    DebugLog(codec.StringDecoder.decode("",""));
                }

                @Override
                public void onReceivedSslError(WebView webView, final SslErrorHandler mHandler, SslError sslError) {
                    super.onReceivedSslError(webView,mHandler,sslError);
                    // The user's choice decides the load: the positive button calls proceed, and
                    // the negative button or a released Back key calls cancel.
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentactivity);
                    String message =codec.StringDecoder.decode("","");
                    builder.setMessage(message);
                    builder.setPositiveButton(codec.StringDecoder.decode("",""),new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int which){
                            mHandler.proceed();
                        }
                    });
                    builder.setNegativeButton(codec.StringDecoder.decode("",""),new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int which){
                            mHandler.cancel();

                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                            // Only ACTION_UP is matched, so one Back press cancels once; returning
                            // true consumes that key, and false lets every other key reach the
                            // dialog.
                            if(event.getAction()==KeyEvent.ACTION_UP&& keyCode==KeyEvent.KEYCODE_BACK){
                                mHandler.cancel();
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                    AlertDialog d =builder.create();
                    d.show();
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                    // The base class returns null, so the WebView fetches every resource itself.
                    return super.shouldInterceptRequest(view,request);}

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest r) {
                    DebugLog(codec.StringDecoder.decode("",""));
                    String url = r.getUrl().toString();
                    DebugLog(url);
                    // A URL with this prefix is a command from the page, not a navigation, so it
                    // is handed to onJsCall and never loaded.
                    if(url.startsWith(codec.StringDecoder.decode("","")))
                    {
                        onJsCall(url);
                        return true;
                    }
                    if(url.startsWith(codec.StringDecoder.decode("",""))
                            ||url.startsWith(codec.StringDecoder.decode("",""))
                            ||url.startsWith(codec.StringDecoder.decode("","")))
                    {
                        DebugLog(codec.StringDecoder.decode("",""));
                        return super.shouldOverrideUrlLoading(view,r);
                    } else {
                        // Any other URL is offered to another app through an implicit Intent with
                        // a decoded action; if startActivity throws, for example because no app
                        // handles it, the WebView loads it itself.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(codec.StringDecoder.decode("",""));
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            currentactivity.startActivity(intent);
                            return true; } catch (Exception e)
                        {DebugLog(codec.StringDecoder.decode("",""));
                            return super.shouldOverrideUrlLoading(view,r);
                        }
                    }
                }
            });
            // These settings are applied once, when the view is created; a text zoom of 100 keeps
            // the page at its own font size whatever the system font scale.
            WebSettings set = view.getSettings();
            set.setJavaScriptEnabled(true);
            set.setJavaScriptCanOpenWindowsAutomatically(false);
            set.setAllowFileAccess(true);
            set.setSupportZoom(false);
            set.setBuiltInZoomControls(true);
            set.setUseWideViewPort(true);
            set.setSupportMultipleWindows(true);
            set.setDomStorageEnabled(true);
            set.setGeolocationEnabled(true);
            set.setCacheMode(WebSettings.LOAD_DEFAULT);
            set.setTextZoom(100);
            _webView = view;
        }


    }
    /**
     * callJs copies its arguments here and the posted Runnable reads them when it runs, so a
     * second callJs before then replaces both values.
     */
    String callJsFunName;
    String callJsParams;


    /**
     * Splits the URL on one decoded separator and takes the second piece as the payload, then
     * splits that on another separator into a function name and an optional parameter. For
     * example, a payload that splits into three parts gives the name from p[0] and params from
     * p[1], and the third part is dropped. Each name check is a separate if rather than an else
     * chain. Any exception is logged and reported to the host through openWebStateCallBack.
     */
    private void onJsCall(String url)
    {
        try {
            String []messages =url.split(codec.StringDecoder.decode("","")) ;
            // messages[1] throws when the first separator is absent, which sends control to the
            // catch below.
            DebugLog(codec.StringDecoder.decode("","")+messages[1]);
            String [] p = messages[1].split(codec.StringDecoder.decode("",""));
            String funcName= p[0];
            String params = "";
            // A payload with no second part, or an empty one (split drops trailing empty strings),
            // leaves params as the empty string.
            if (p.length>1)
                params =p[1];

            if(funcName.equals(codec.StringDecoder.decode("","")))//调用回调，删除用户数据
            {
                WebViewToolsWrapper.callBack.deletePlayerDataCallBack(params);

            }

            if(funcName.equals(codec.StringDecoder.decode("","")))//关闭窗口
            {
                closeWebView();
            }

            if(funcName.equals(codec.StringDecoder.decode("","")))
            {
                MJSDK.showCFSecond();
            }

            if(funcName.equals(codec.StringDecoder.decode("","")))//调用回调,打开邮箱
            {
                WebViewToolsWrapper.callBack.openEmailCallBack(params);

            }

            if(funcName.equals(codec.StringDecoder.decode("","")))
            {
                // A null or blank Privacy_static falls back to a decoded default.
                if(Privacy_static==null||Privacy_static.trim().length()==0)
                {
                    MJSDK.MJOnU(codec.StringDecoder.decode("",""));
                }
                else
                {
                    MJSDK.MJOnU(Privacy_static);
                }

            }

            if(funcName.equals(codec.StringDecoder.decode("","")))//返回isgdpr值
            {
                 // callJs runs the reply later on the UI thread, so the log line below can come
                 // before the page receives it.
                 callJs(codec.StringDecoder.decode("",""), ISGDPR);
                 DebugLog(codec.StringDecoder.decode("","")+ISGDPR);

            }


        }
        catch (Exception e)
        {
            Log.e(codec.StringDecoder.decode("",""), codec.StringDecoder.decode("","") +url+ e);
            e.printStackTrace();
            // Reports the failure to the host with a decoded status string, so a malformed command
            // does not go unanswered.
            WebViewToolsWrapper.callBack.openWebStateCallBack(codec.StringDecoder.decode("",""));
        }
    }

    /**
     * Replaces the static activity that the constructor also sets; every later UI call and Intent
     * uses the new one.
     */
    static public void setMainActivity(Activity activity){
        currentactivity=activity;
    }


    /**
     * 調用网页中的js
     * @param callJsFunName 函数名称
     * @param callJsParams 数据组
     */
    public void callJs(String callJsFunName , String callJsParams) {
        this.callJsFunName=callJsFunName;
        this.callJsParams=callJsParams;
        // Going through runOnUiThread and then the view's post lets callJs be called from any
        // thread; when no view exists, nothing happens.
        currentactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_webView!=null)
                    _webView.post(new Runnable(){
                        @Override
                        public void run(){
                            // The decoded pattern is filled with the function name first and the
                            // parameters second, both read from the fields when this runs.
                            _webView.loadUrl(String.format(codec.StringDecoder.decode("",""),WebViewTools.this.callJsFunName,WebViewTools.this.callJsParams));
                        }
                    });

            }
        });



    }

    /**
     * 关闭隐私网页窗口
     */
    public void closeWebView()
    {
        // Cleared before the destroy runs, so a new openPrivacyWeb is accepted at once; its show
        // is queued on the UI thread after this destroy.
        isOpenSate=false;
        currentactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroy(); }
        });



    }


    String _url;

    /**
     * 打开WebView 网页
     */
    public void openPrivacyWeb(final String url,String isGdpr,String language,String privacy){

        // The flag is set before any other work, so a second call made while a page is open
        // returns without effect.
        if(isOpenSate==true)
            return;
        isOpenSate=true;
        // A null url reports a decoded failure status to the host and clears the flag so that a
        // later call can try again.
        if(url==null)
        {
            DebugLog(codec.StringDecoder.decode("",""));
            WebViewToolsWrapper.callBack.openWebStateCallBack(codec.StringDecoder.decode("",""));
            isOpenSate=false;
            return;
        }
        //初始化参数
        var tempURL=url;
        ISGDPR =isGdpr;
        Language_static= language;
        Privacy_static=privacy;
        // show queues init and attachment on the UI thread first, so the load queued below runs
        // after it; if the view is still null then, the host gets a decoded failure status.
        show(0, 0, 0, 0);
        final String path1 = tempURL;
        currentactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_webView==null)
                {   DebugLog(codec.StringDecoder.decode("",""));
                    WebViewToolsWrapper.callBack.openWebStateCallBack(codec.StringDecoder.decode("",""));

                }
                else {
                    DebugLog(codec.StringDecoder.decode("",""));
                    _webView.loadUrl(path1);
                }
            }
        });


    }


    public void registCallBackGameObjectName(String callback)
    {
        unityGameObjecName=callback;
    }

    String unityGameObjecName;


    public void show(){
        show(0,0,0,0);
    }

    int _top;
    int _bottom;

    int _left;
    int _right;

    /**
     * 显示WebView
     * @param top 距离顶部距离
     * @param bottom 距离底部距离
     * @param left 距离左边边距
     * @param right 距离右边距离
     */
    public void show(int top,int bottom,int left,int right){

        this._top = top;
        this._bottom = bottom;
        this._left = left;
        this._right = right;

        // init runs first, so the first call builds the view and later calls reuse it.
        currentactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                ((FrameLayout)currentactivity.getWindow().getDecorView()).addView(_webView,layoutParams);
                // Attached to the decor view on top of the activity's content; bringToFront keeps
                // it above the other children and the focus settings let it take touch and key
                // input.
                _webView.bringToFront();
                _webView.setFocusable(true);
                _webView.setClickable(true);
                _webView.setVisibility(View.VISIBLE);
            }
        });
    }

}
