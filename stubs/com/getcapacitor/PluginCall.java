// Stand-in for Capacitor's Android runtime (not buildable here): see README.
package com.getcapacitor;

import org.json.JSONObject;

/** One call from the page: its options in, and the answer it gets back. */
public class PluginCall {
    private final JSObject data;
    private JSObject result;
    private String errorMessage;

    public PluginCall(JSObject options) {
        this.data = options == null ? new JSObject() : options;
    }

    public String getString(String name, String defaultValue) {
        if (!data.has(name)) return defaultValue;
        Object value = data.opt(name);
        return value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        this.result = result;
    }

    public void reject(String message) {
        this.errorMessage = message;
    }

    /**
     * The exception is ignored here, unlike Capacitor, which logs it.
     */
    public void reject(String message, Exception e) {
        reject(message);
    }

    public JSObject getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
