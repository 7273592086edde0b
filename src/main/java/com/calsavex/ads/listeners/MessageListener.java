/*
 * Callback receiving JSON data, or a named event with its string payload.
 */
package com.calsavex.ads.listeners;

import org.json.JSONObject;

public interface MessageListener {

    void onData(JSONObject jsonObject);

    void onEvent(String sink, String data);
}
