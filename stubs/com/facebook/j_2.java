// Stand-in for the Facebook SDK types the login and share handlers name.
// The callback of a login or share result; a() is the error.
package com.facebook;

public interface j_2 {
    void onSuccess(Object result);

    void onCancel();

    void a(FacebookException error);
}
