/*
 * Lets the web layer check for the native map app and open it on a keyword search, falling back to
 * the map's web search page. Both plugin methods rely on isAmapAvailable, which asks the package
 * manager for an activity handling the app's URI scheme before checking for the package itself.
 * Every path of open ends by resolving the call, either after starting the app or through
 * loadWebFallback, and no path rejects it.
 */
package com.brilador.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.List;

@CapacitorPlugin(name = "AmapLauncher")
public class AmapLauncher extends Plugin {

    @PluginMethod
    public void isInstalled(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("installed", isAmapAvailable());
        call.resolve(ret);
    }

    @PluginMethod
    public void open(PluginCall call) {
        String keyword = call.getString("keyword", "");
        // Guards against a null coming back despite the default, so Uri.encode and the
        // concatenations below always get a string.
        if (keyword == null) keyword = "";
        // Built once so every fallback branch, including the one inside the UI-thread lambda,
        // reuses the same encoded query; e.g. "West Lake" becomes query=West%20Lake.
        String webUrl = "https://www.amap.com/search?query=" + Uri.encode(keyword);
        try {
            if (isAmapAvailable()) {
                Toast.makeText(getContext(), "正在打开高德地图…", Toast.LENGTH_SHORT).show();
                // The lambda needs an effectively final copy because keyword was reassigned above.
                final String kw = keyword;
                getActivity().runOnUiThread(() -> {
                    try {
                        // URI_INTENT_SCHEME parsing turns the deep-link string into an intent; a
                        // parse or launch failure drops to the web fallback.
                        Intent intent = Intent.parseUri(
                            "androidamap://keywordNavi?sourceApplication=brilador" +
                            "&keyword=" + Uri.encode(kw) + "&style=2", Intent.URI_INTENT_SCHEME);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        call.resolve();
                    } catch (Exception e) {
                        loadWebFallback(webUrl, call);
                    }
                });
            } else {
                Toast.makeText(getContext(), "未安装高德，打开网页版", Toast.LENGTH_SHORT).show();
                loadWebFallback(webUrl, call);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "打开高德失败，已加载网页版", Toast.LENGTH_SHORT).show();
            loadWebFallback(webUrl, call);
        }
    }

    /**
     * Launch failures are swallowed and the call is resolved regardless, so the promise settles
     * even when no browser handles the URL.
     */
    private void loadWebFallback(String url, PluginCall call) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(viewIntent);
        } catch (Exception ignored) {}
        try { call.resolve(); } catch (Exception ignored) {}
    }

    /**
     * getPackageInfo throws when the package is absent, which maps to false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A non-empty query result means some activity handles the scheme; otherwise, or on error, the
     * package lookup decides.
     */
    private boolean isAmapAvailable() {
        try {
            Intent test = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://keywordNavi?sourceApplication=brilador&keyword=test"));
            List<ResolveInfo> list = getContext().getPackageManager()
                .queryIntentActivities(test, 0);
            if (list != null && !list.isEmpty()) return true;
        } catch (Exception ignored) {}
        return isAppInstalled("com.autonavi.minimap");
    }
}
