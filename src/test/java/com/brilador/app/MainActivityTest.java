/*
 * Builds MainActivity through its full create-start-resume cycle, checks the window and WebView
 * state that startup leaves behind, then drives the ScreenProtector plugin through the bridge and
 * reads the window flags back.
 */
package com.brilador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.getcapacitor.JSObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void onCreateLaysOutTheWebViewAndScreenProtectorTogglesFlagSecure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.getBridge().getWebView();

        // Reads the platform's own status bar height so the margin is compared with the real
        // dimension, not a fixed number; asserting it is positive keeps the margin check from
        // passing on zero.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(id);
        assertTrue(statusBarHeight > 0);
        assertEquals(statusBarHeight, ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);
        // Masking keeps only the light-status-bar bit, so other appearance bits set on the window
        // do not affect the match.
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
            activity.getWindow().getInsetsController().getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        assertEquals(Color.parseColor("#f6f7f9"),
            ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());

        assertNotNull(activity.getBridge().callPluginMethod("ScreenProtector", "enable", new JSObject()).getResult());
        // The flag is already set here because runOnUiThread, called on the UI thread, runs its
        // block at once.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        activity.getBridge().callPluginMethod("ScreenProtector", "disable", new JSObject());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
