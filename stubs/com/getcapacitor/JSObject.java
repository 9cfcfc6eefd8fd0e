// Stand-in for Capacitor's Android runtime (not buildable here): see README.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object handed between the page and a plugin. */
public class JSObject extends JSONObject {

    @Override
    public JSObject put(String name, boolean value) {
        return set(name, value);
    }

    public JSObject put(String name, String value) {
        return set(name, value);
    }

    private JSObject set(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
