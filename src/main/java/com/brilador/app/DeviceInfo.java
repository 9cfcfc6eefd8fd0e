/*
 * Returns the secure-settings device identifier to the web layer under the key value.
 */
package com.brilador.app;

import android.provider.Settings;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * 向 H5 提供设备的 ANDROID_ID，取不到时返回空字符串。
 */
@CapacitorPlugin(name = "DeviceInfo")
public class DeviceInfo extends Plugin {

  @PluginMethod
  public void getAndroidId(PluginCall call) {
    try {
      String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
      JSObject ret = new JSObject();
      ret.put("value", id == null ? "" : id);
      call.resolve(ret);
    } catch (Exception e) {
      // Only a thrown lookup rejects; the exception is attached so the web side sees its cause.
      call.reject("获取设备标识失败", e);
    }
  }
}
