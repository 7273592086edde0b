/*
 * Host-side hooks that WebViewTools calls with status and parameter strings.
 */
package com.solbevio.privacywebtoolsJS;

public interface WebViewToolsCallBack {
    void openWebStateCallBack(String result);

    void deletePlayerDataCallBack(String gameTypeId);

    void openEmailCallBack(String gameId);
}
