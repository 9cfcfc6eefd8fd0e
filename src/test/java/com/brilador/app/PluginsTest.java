/*
 * Exercises the app's plugins through the bridge of a freshly set-up MainActivity. Each test fakes
 * what a plugin looks at, such as installed packages, a provider under MediaStore's authority or
 * the secure settings. It then reads the call's result or error message, or the intent the plugin
 * started.
 */
package com.brilador.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Options are given as alternating keys and values, all strings, so an odd count throws at
     * keysAndValues[i + 1]. The returned call already holds its result or error because this
     * bridge runs the method before returning.
     */
    private PluginCall call(String plugin, String method, String... keysAndValues) {
        JSObject options = new JSObject();
        for (int i = 0; i < keysAndValues.length; i += 2) options.put(keysAndValues[i], keysAndValues[i + 1]);
        return activity.getBridge().callPluginMethod(plugin, method, options);
    }

    /**
     * Requires the call to have resolved, then pops the next intent the activity started, so each
     * plugin call must start one activity for calls and URLs to pair up.
     */
    private String openedUrl(PluginCall call) {
        assertNotNull(call.getResult());
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * A bare PackageInfo in Robolectric's package manager is enough for lookups by this name to
     * succeed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void amapOpensTheWebsiteUntilInstalledThenTheApp() {
        assertEquals(false, call("AmapLauncher", "isInstalled").getResult().optBoolean("installed"));
        // The keyword reaches both URLs percent-encoded as UTF-8 bytes; before the install the
        // launcher falls back to the website.
        assertEquals("https://www.amap.com/search?query=%E8%A5%BF%E6%B9%96",
            openedUrl(call("AmapLauncher", "open", "keyword", "西湖")));
        install("com.autonavi.minimap");
        assertEquals(true, call("AmapLauncher", "isInstalled").getResult().optBoolean("installed"));
        assertEquals("androidamap://keywordNavi?sourceApplication=brilador&keyword=%E8%A5%BF%E6%B9%96&style=2",
            openedUrl(call("AmapLauncher", "open", "keyword", "西湖")));
    }

    @Test
    public void baiduOpensTheWebsiteUntilInstalledThenDirectionsInThePagesMode() {
        assertEquals(false, call("BaiduMapLauncher", "isInstalled").getResult().optBoolean("installed"));
        // Without the app the mode option is dropped, and the website URL carries only the
        // keyword.
        assertEquals("https://map.baidu.com/?newmap=1&ie=utf-8&s=s&wd=%E8%A5%BF%E6%B9%96",
            openedUrl(call("BaiduMapLauncher", "open", "keyword", "西湖", "mode", "walk")));
        install("com.baidu.BaiduMap");
        assertEquals(true, call("BaiduMapLauncher", "isInstalled").getResult().optBoolean("installed"));
        // Each row pairs the mode given to the plugin with the mode value expected in the app's
        // direction URL.
        String[][] modes = {{"walk", "walking"}, {"ride", "riding"}, {"transit", "transit"}, {"car", "driving"}};
        for (String[] mode : modes) {
            assertEquals("baidumap://map/direction?destination=%E8%A5%BF%E6%B9%96&mode=" + mode[1] + "&src=brilador",
                openedUrl(call("BaiduMapLauncher", "open", "keyword", "西湖", "mode", mode[0])));
        }
    }

    @Test
    public void saveImageWritesTheDecodedPictureToTheGalleryOrRejectsBadData() throws Exception {
        // Registering the provider under MediaStore's authority routes the plugin's insert and
        // openFile calls to it.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        PluginCall saved = call("SaveImage", "save",
            "dataUrl", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "name", "trip");
        assertTrue(saved.getResult().optBoolean("ok"));
        assertEquals("trip.png", media.values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", media.values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures/特种旅行", media.values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // The bytes read back from the provider's file must equal the input, which shows the
        // payload was base64-decoded and written whole.
        assertArrayEquals(png, Files.readAllBytes(media.file.toPath()));

        // An empty string and one with no comma share one message; the last data URL has the
        // one-character payload R, which base64 cannot decode, and gets the other message.
        assertEquals("无效图片数据", call("SaveImage", "save", "dataUrl", "").getErrorMessage());
        assertEquals("无效图片数据", call("SaveImage", "save", "dataUrl", "no comma").getErrorMessage());
        assertEquals("图片解码失败", call("SaveImage", "save", "dataUrl", "data:image/gif;base64,R").getErrorMessage());
    }

    @Test
    public void deviceInfoAnswersTheAndroidIdOrEmpty() {
        // With null as the fallback a missing value would show as null, so this shows the plugin
        // answers an empty string when no ID is stored.
        assertEquals("", call("DeviceInfo", "getAndroidId").getResult().optString("value", null));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("DeviceInfo", "getAndroidId").getResult().optString("value"));
    }

    /** Stands in for the device's media store, which Robolectric lacks: keeps what SaveImage inserts and writes. */
    public static class MediaStoreStandIn extends ContentProvider {
        ContentValues values;
        File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            this.values = values;
            // Returning a non-null item URI lets the caller go on to open it for writing.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open, whatever the URI, goes to the same cache file, so only the last written
            // image is kept.
            file = new File(getContext().getCacheDir(), "image");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
