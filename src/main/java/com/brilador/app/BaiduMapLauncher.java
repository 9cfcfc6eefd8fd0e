/*
 * Lets the web layer check for the native map app and open route planning to a keyword
 * destination, with a web search page as the fallback. isBaiduMapAvailable tries resolving a test
 * deep link first and then looks up the package. open maps the web side's travel mode onto the
 * app's mode names inside the UI-thread task; the web fallback uses only the keyword. Each path of
 * open resolves the call and none rejects it.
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

@CapacitorPlugin(name = "BaiduMapLauncher")
public class BaiduMapLauncher extends Plugin {

    @PluginMethod
    public void isInstalled(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("installed", isBaiduMapAvailable());
        call.resolve(ret);
    }

    @PluginMethod
    public void open(PluginCall call) {
        String keyword = call.getString("keyword", "");
        String travelMode = call.getString("mode", "");
        // Null guards keep the string comparisons and Uri.encode below working on non-null values.
        if (keyword == null) keyword = "";
        if (travelMode == null) travelMode = "";
        // Built before the branch so the UI-thread lambda and both catch paths share one URL.
        String webUrl = "https://map.baidu.com/?newmap=1&ie=utf-8&s=s&wd=" + Uri.encode(keyword);
        try {
            if (isBaiduMapAvailable()) {
                Toast.makeText(getContext(), "正在打开百度地图…", Toast.LENGTH_SHORT).show();
                // Effectively final copies for the lambda, since both locals were reassigned.
                final String kw = keyword;
                final String mode = travelMode;
                getActivity().runOnUiThread(() -> {
                    try {
                        // Mode mapping: "transit" stays transit, "walk" becomes walking, "ride"
                        // becomes riding, and anything else, including "", is driving; e.g. mode
                        // "walk" yields mode=walking in the URI.
                        String naviMode = "driving";
                        if ("transit".equals(mode)) naviMode = "transit";
                        else if ("walk".equals(mode)) naviMode = "walking";
                        else if ("ride".equals(mode)) naviMode = "riding";
                        Intent intent = Intent.parseUri(
                            "baidumap://map/direction?destination=" + Uri.encode(kw) +
                            "&mode=" + naviMode + "&src=brilador", Intent.URI_INTENT_SCHEME);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        call.resolve();
                    } catch (Exception e) {
                        loadWebFallback(webUrl, call);
                    }
                });
            } else {
                Toast.makeText(getContext(), "未安装百度地图，打开网页版", Toast.LENGTH_SHORT).show();
                loadWebFallback(webUrl, call);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "打开百度地图失败，已加载网页版", Toast.LENGTH_SHORT).show();
            loadWebFallback(webUrl, call);
        }
    }

    /**
     * Launch errors are ignored and the call is still resolved so the promise always settles.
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
     * An activity that answers the test navigation link counts as available; otherwise a package
     * lookup decides, and a missing package throws into false.
     */
    private boolean isBaiduMapAvailable() {
        try {
            Intent test = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/navi?query=test&src=brilador"));
            List<ResolveInfo> list = getContext().getPackageManager()
                .queryIntentActivities(test, 0);
            if (list != null && !list.isEmpty()) return true;
        } catch (Exception ignored) {}
        try {
            getContext().getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
