// Stand-in for Capacitor's Android runtime (not buildable here): see README.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The activity that shows the app's pages in a WebView and bridges them to the registered plugins. */
public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private Bridge bridge;

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pluginClasses.add(pluginClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // This stub loads no page into the WebView; Capacitor's serves the app's web assets.
        WebView webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        bridge = new Bridge(this, webView, pluginClasses);
    }

    public Bridge getBridge() {
        return bridge;
    }
}
