// Stand-in for the Facebook SDK types the login and share handlers name.
// A share result.
package com.facebook.share;

public class a_2 {
}
