/*
 * Collects device, app and locale query parameters once, at construction, and later copies them
 * onto any RestRequest. The constructor fills the map and addParams only reads it, so the values
 * reflect the device state when the object was built.
 */
package com.lanleto.api;

import android.content.Context;
import android.os.Build;

import com.lanleto.logic.Logger2;
import com.lanleto.network.RestRequest;
import com.lanleto.util.AppManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class CommonParams {
   private final String clientType = "software";
   private final String apiVersion = "1";
   private LinkedHashMap<String, String> params;

   public CommonParams(Context context, String cmnpVersion, String group, Logger2 logger) {
      // LinkedHashMap keeps insertion order, so the parameters are appended to each request in the
      // order they are put here.
      this.params = new LinkedHashMap<String, String>();
      this.params.put("did", AppManager.getHashedDeviceId());
      this.params.put("cmnp-version", cmnpVersion);
      this.params.put("platform-version", String.valueOf(Build.VERSION.SDK_INT));
      this.params.put("device-model", Build.MODEL);
      this.params.put("type", "software");
      this.params.put("group", group);
      this.params.put("platform", "android");
      this.params.put("no-images", "1");
      this.params.put("client-language", Locale.getDefault().getLanguage());
      if(AppManager.isDebuggable()) {
         this.params.put("debug", "1");
      }

      // If the package lookup fails, the exception is logged and current-version is left out
      // instead of failing construction.
      try {
         this.params.put("current-version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
      } catch (Exception ex) {
         ex.printStackTrace();
         logger.logException(ex);
      }

   }

   public final RestRequest addParams(RestRequest req) {
      for(Map.Entry<String, String> entry : this.params.entrySet()) {
         req.addQueryParam(entry.getKey(), entry.getValue());
      }

      return req;
   }
}
