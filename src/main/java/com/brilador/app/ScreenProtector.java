/*
 * Lets the page set or clear the window's FLAG_SECURE, which stops screenshots and screen capture
 * of the app's content.
 */
package com.brilador.app;

import android.view.WindowManager;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "ScreenProtector")
public class ScreenProtector extends Plugin {

    @PluginMethod
    public void enable(PluginCall call) {
        // Window flags are changed on the UI thread, and the call resolves only once the flag is
        // set.
        getActivity().runOnUiThread(() -> {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            call.resolve();
        });
    }

    @PluginMethod
    public void disable(PluginCall call) {
        getActivity().runOnUiThread(() -> {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            call.resolve();
        });
    }
}
