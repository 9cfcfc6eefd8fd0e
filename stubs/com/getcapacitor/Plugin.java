// Stand-in for Capacitor's Android runtime (not buildable here): see README.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

/** Base of every native plugin; the bridge that creates it hands it its activity. */
public class Plugin {
    Bridge bridge;

    public Context getContext() {
        return getActivity();
    }

    public Activity getActivity() {
        return bridge.getActivity();
    }
}
