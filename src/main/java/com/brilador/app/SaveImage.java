/*
 * Saves a base64 data URL sent from the web layer as an image in a fixed subfolder of the shared
 * Pictures collection. save splits the URL at its first comma, picks the format from the header,
 * decodes the payload and hands the bytes to saveToGallery, which creates a media store entry and
 * writes into it. A toast and ok true follow only a successful write; a missing comma, a failed
 * write and a decode error each reject with their own message.
 */
package com.brilador.app;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.OutputStream;

@CapacitorPlugin(name = "SaveImage")
public class SaveImage extends Plugin {

    @PluginMethod
    public void save(PluginCall call) {
        String dataUrl = call.getString("dataUrl", "");
        // The default name uses the current milliseconds so unnamed saves get distinct names.
        String name = call.getString("name", "brilador_" + System.currentTimeMillis());
        if (dataUrl == null || !dataUrl.contains(",")) {
            call.reject("无效图片数据");
            return;
        }
        try {
            // Format comes from the header: "data:image/png;base64" gives png, a gif header gives
            // gif, and anything else, jpeg or webp included, is saved as jpg.
            String header = dataUrl.substring(0, dataUrl.indexOf(','));
            String base64 = dataUrl.substring(dataUrl.indexOf(',') + 1);
            String format = "jpg";
            if (header.contains("png")) format = "png";
            else if (header.contains("gif")) format = "gif";
            // Malformed base64 throws here and lands in the decode-failure rejection.
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            boolean ok = saveToGallery(data, format, name + "." + format);
            if (ok) {
                // Toasts must be shown on the UI thread.
                getActivity().runOnUiThread(() ->
                    Toast.makeText(getContext(), "已保存到相册", Toast.LENGTH_SHORT).show()
                );
                JSObject ret = new JSObject();
                ret.put("ok", true);
                call.resolve(ret);
            } else {
                call.reject("保存失败，请重试");
            }
        } catch (Exception e) {
            call.reject("图片解码失败");
        }
    }

    private boolean saveToGallery(byte[] data, String format, String fileName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + format);
            Uri uri;
            // From Android 10 the relative path places the file without direct storage access;
            // older versions need the folder created and an absolute path in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/特种旅行");
                uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            } else {
                File picDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES + "/特种旅行");
                // A folder that cannot be created ends the save as a failed write.
                if (!picDir.exists() && !picDir.mkdirs()) return false;
                values.put(MediaStore.Images.Media.DATA, picDir.getAbsolutePath() + "/" + fileName);
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            Uri inserted = getContext().getContentResolver().insert(uri, values);
            // A null insert means the media store refused the entry.
            if (inserted == null) return false;
            // The stream is closed by try-with-resources; a null stream counts as failure.
            try (OutputStream os = getContext().getContentResolver().openOutputStream(inserted)) {
                if (os != null) {
                    os.write(data);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
