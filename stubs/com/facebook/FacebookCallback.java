// Stand-in for the Facebook SDK types the login and share handlers name.
// The callback of a login or share result.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
