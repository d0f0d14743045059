/*
 * Builds and sends one name-resolution query. The constructor fixes defaults and captures the
 * common device parameters, the setters adjust fields, and send turns the current field values
 * into a RestRequest and hands it to the shared RequestManager. A setter only affects later send
 * calls, because send reads the fields when it runs. Each send builds a fresh request, so the same
 * builder can be sent more than once.
 */
package com.lanleto.api;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.RequestManager;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.RestRequest;
import com.lanleto.network.factory.ItemFactory;
import com.lanleto.util.AppManager;

public final class ResolveRequestBuilder {
   private String name;
   private String baseUrl = "http://api.resolver.example";
   private String countryCode = "il";
   private Reason reason;
   private AdditionalInfo callInfo;
   private AdditionalInfo incomingInfo;
   private float latitude;
   private float longitude;
   private int requestFlags;
   private ResponseListener listener;
   private String roid;
   private String homeNetwork;
   private String servingNetwork;
   private boolean asyncImages;
   private boolean imageWidthEnabled;
   private int imageWidth;
   private String attachedName;
   private RestRequest request;
   private ItemFactory callback;
   private boolean locationEnabled;
   private String group;
   private Class<?> targetClass;
   private String currentLanguage;
   private CommonParams commonParams;

   public ResolveRequestBuilder(Class<?> targetClass, String name) {
      // The defaults describe an incoming caller-id lookup: reason caller-id and additional info
      // call:incoming.
      this.reason = Reason.REASON_CALLERID;
      this.callInfo = AdditionalInfo.ADDITIONAL_INFO_CALL;
      this.incomingInfo = AdditionalInfo.ADDITIONAL_INFO_INCOMING;
      this.requestFlags = -1;
      this.listener = null;
      this.roid = null;
      this.homeNetwork = null;
      this.servingNetwork = null;
      this.asyncImages = false;
      this.imageWidthEnabled = false;
      // Used only once enableImageWidth has been called.
      this.imageWidth = 500;
      this.attachedName = null;
      this.request = null;
      this.callback = null;
      this.locationEnabled = false;
      this.group = "callmyname";
      this.targetClass = null;
      this.currentLanguage = null;
      this.name = name;
      this.targetClass = targetClass;
      String tmp = null;
      if(!TextUtils.isEmpty(tmp)) {
         this.group = tmp;
      }

      // CommonParams copies group now, so the group in effect at construction is the one sent with
      // every request from this builder.
      this.commonParams = new CommonParams(AppManager.getContext(), "0.7", this.group, ServiceLocator.getLogger());
   }

   /**
    * The callback is passed to the RestRequest built in send, so it must be set before send.
    */
   public final void setCallback(ItemFactory callback) {
      this.callback = callback;
   }

   public final void send() {
      String url = this.baseUrl + "/android";
      // The request URL is baseUrl with /android appended; calling setBaseUrl later does not
      // change a request already built.
      this.request = new RestRequest(url, this.listener, 1, this.requestFlags, this.callback);
      // Optional fields are sent only when non-empty; name, cnamespace and the reason fields below
      // are always sent.
      if(!TextUtils.isEmpty(this.attachedName)) {
         this.request.addQueryParam("attached_cname", this.attachedName);
      }

      if(!TextUtils.isEmpty(this.roid)) {
         this.request.addQueryParam("roid", this.roid);
      }

      this.request.addQueryParam("name", this.name);
      this.request.addQueryParam("cnamespace", this.countryCode);
      this.request.addQueryParam("resolving-reason", this.reason.getValue());
      // Joins the two info tags with a colon; with the defaults this yields call:incoming.
      this.request.addQueryParam("resolving-additional-info", this.callInfo.getValue() + ":" + this.incomingInfo.getValue());
      // The network parameters are added only for caller-id lookups, whether or not they were set.
      if(this.reason == Reason.REASON_CALLERID) {
         this.request.addQueryParam("serving-network", this.servingNetwork);
         this.request.addQueryParam("home-network", this.homeNetwork);
      }

      this.request.addQueryParam("async_img", "false");
      // With the default width this sends preferred-image-width=500.
      if(this.imageWidthEnabled) {
         this.request.addQueryParam("preferred-image-width", String.valueOf(this.imageWidth));
      }

      if(this.locationEnabled && this.reason != Reason.REASON_CALLERID && this.latitude != 0.0F && this.longitude != 0.0F) {
         this.request.addQueryParam("lat", String.valueOf(this.latitude));
         this.request.addQueryParam("long", String.valueOf(this.longitude));
      }

      if(!TextUtils.isEmpty(this.currentLanguage)) {
         this.request.addQueryParam("current-language", this.currentLanguage);
      }

      this.request.addQueryParam("mode", "api_bin");
      // The common parameters go after the request-specific ones, so they appear last in the
      // query.
      this.commonParams.addParams(this.request);
      // The target class given to the constructor tells the request which type to parse the
      // response into.
      this.request.setParserClass(this.targetClass);
      RequestManager.getInstance().execute(this.request);
   }

   public final void setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
   }

   public final void setCountryCode(String countryCode) {
      this.countryCode = countryCode;
   }

   public final void setReason(Reason reason) {
      this.reason = reason;
   }

   public final void setCallInfo(AdditionalInfo callInfo) {
      this.callInfo = callInfo;
   }

   public final void setIncomingInfo(AdditionalInfo incomingInfo) {
      this.incomingInfo = incomingInfo;
   }

   public final void setListener(ResponseListener listener) {
      this.listener = listener;
   }

   public final void setRoid(String roid) {
      this.roid = roid;
   }

   public final void setHomeNetwork(String homeNetwork) {
      this.homeNetwork = homeNetwork;
   }

   public final void setServingNetwork(String servingNetwork) {
      this.servingNetwork = servingNetwork;
   }

   public final void enableImageWidth() {
      this.imageWidthEnabled = true;
   }

   public final void setAttachedName(String attachedName) {
      this.attachedName = attachedName;
   }
}
