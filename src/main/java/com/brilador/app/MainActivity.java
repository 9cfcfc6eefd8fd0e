/*
 * Hosts the bridge web view: registers five native plugins, then draws content edge-to-edge with
 * dark status-bar icons. It pushes the web view below the status bar with a top margin, fills that
 * strip with the window background, and turns off web view caching.
 */
package com.brilador.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the plugins are in place when the bridge is built
        // there; getBridge below relies on that call having run.
        registerPlugin(AmapLauncher.class);
        registerPlugin(BaiduMapLauncher.class);
        registerPlugin(ScreenProtector.class);
        registerPlugin(SaveImage.class);
        registerPlugin(DeviceInfo.class);
        super.onCreate(savedInstanceState);
        // 让内容延伸到状态栏下方
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // 状态栏图标深色
        WindowInsetsControllerCompat insetsController =
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightStatusBars(true);
        // WebView 适配安全区 + 缓存策略
        if (getBridge() != null && getBridge().getWebView() != null) {
            WebView wv = getBridge().getWebView();
            // 用状态栏高度把 WebView 顶部下移
            int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
            if (statusBarHeight > 0) {
                ViewGroup.LayoutParams lp = wv.getLayoutParams();
                // The margin applies only when the parent uses margin layout params; otherwise the
                // web view keeps its position.
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.topMargin = statusBarHeight;
                    wv.setLayoutParams(mlp);
                }
            }
            // 窗口背景设为浅灰色（#f6f7f9），填充状态栏区域
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f6f7f9")));
            // 不使用 WebView 缓存，并清空已有缓存
            WebSettings settings = wv.getSettings();
            // LOAD_NO_CACHE stops future loads reading the cache, and clearCache(true) also
            // deletes files already on disk, so each launch fetches content fresh.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv.clearCache(true);
        }
    }
}
