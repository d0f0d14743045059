/*
 * Floating caller-id overlay that shows a contact's name, status text, status icon and avatar as
 * each piece arrives. Data comes in through setField and setFieldWithPhoto, and each shown field
 * sets a bit in shownFields. Photos are cached per source, and the one with the lowest priority
 * number is displayed. The overlay attaches once layoutCloseButton has run and the call is not in
 * post-call state; in post-call the photo cache is handed to the modes controller instead.
 * saveAndFinish stores the window position, detaches, cancels the timer and passes the photo cache
 * back.
 */
package com.lanleto.widgetframework;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.FloatingWindow;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.ui.abs.PhotoBitmapSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class CallerIdWidget implements PhotoBitmapSource {
   /**
    * The field kinds are distinct bit values (1, 16, 256, 4096), so they can be OR-ed together
    * into shownFields.
    */
   private final int kindNone = 0;
   private final int kindName = 1;
   private final int kindPhoto = 16;
   private final int kindStatus = 256;
   private final int kindStatusImage = 4096;
   FloatingWindow overlay = null;
   SocialContact account = null;
   ImageView avatarView = null;
   private TextView nameView = null;
   private TextView statusView = null;
   private ImageView statusIcon = null;
   private ImageButton closeButton = null;
   private ImageButton resizeButton = null;
   CallScreenModesController callback = null;
   /**
    * Bitmask of the field kinds shown so far. For example, a name followed by a status leaves 1 |
    * 256 = 257.
    */
   int shownFields = 0;
   Timer timer = null;
   boolean finished = false;
   private boolean layoutApplied = false;
   /**
    * Latest bitmap per photo source; a later photo from the same source replaces the earlier
    * entry.
    */
   Map<PhotoSourceEnum, Bitmap> photoCache = null;
   HashMap<SocialNetworkEnum, Integer> networkPriorities = null;
   int networkPriority = Integer.MAX_VALUE;
   /**
    * Starts at Integer.MAX_VALUE so that any real photo priority is smaller and wins the first
    * comparison.
    */
   int bestPhotoPriority = Integer.MAX_VALUE;
   boolean fullDetails = false;
   private float scale = 1.0F;
   /**
    * Given in density-independent units; the constructor multiplies it by display density. For
    * example, 16 at density 2.0 becomes 32 pixels.
    */
   private float baseMargin = 16.0F;
   /**
    * Created during field initialisation, so every getCallbacks call returns this same listener.
    */
   private SourceListener callbacks = new ContactDataListener(this);

   public CallerIdWidget() {
      this.timer = new Timer();
      this.networkPriorities = new HashMap();
      this.overlay = new FloatingWindow(AppManager.getContext());
      ViewGroup container = (ViewGroup)View.inflate(AppManager.getContext(), Layout.micro_callerid, (ViewGroup)null);
      // Id 3 is the anchor that layoutCloseButton's alignment rules refer to.
      container.setId(3);
      this.photoCache = new HashMap();
      this.avatarView = (ImageView)container.findViewById(ViewIds.avatarImageView);
      this.nameView = (TextView)container.findViewById(ViewIds.nameTextView);
      this.statusIcon = (ImageView)container.findViewById(ViewIds.statusImageView);
      this.statusView = (TextView)container.findViewById(ViewIds.statusTextView);
      this.closeButton = (ImageButton)container.findViewById(ViewIds.closeButton);
      this.resizeButton = (ImageButton)container.findViewById(ViewIds.resizeButton);
      // The status icon and text start hidden and become visible only when their field arrives.
      this.statusIcon.setVisibility(View.GONE);
      this.statusView.setVisibility(View.GONE);
      RemoteImageManager imageManager = RemoteImageManager.getInstance();
      this.scale = imageManager.getDisplayDensity();
      this.baseMargin *= this.scale;
      // Both buttons are taken out of the container. layoutCloseButton later adds the close button
      // to the overlay itself.
      container.removeView(this.closeButton);
      container.removeView(this.resizeButton);
      // -2 is WRAP_CONTENT, and rules 10 and 9 are ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT.
      android.widget.RelativeLayout.LayoutParams fwParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
      fwParams.topMargin = (int)this.baseMargin;
      fwParams.addRule(10);
      fwParams.addRule(9);
      this.overlay.addContent(container, fwParams);
      CallerIdSettings settings = CallerIdSettings.getInstance();
      int lastX = settings.getLastPosX();
      int lastY = settings.getLastPosY();
      // The saved position is restored only when both coordinates differ from -1. Otherwise the
      // window keeps the placement from addContent.
      if (lastX != -1 && lastY != -1) {
         this.overlay.moveTo(lastX, lastY);
      }

      this.avatarView.setOnClickListener(new ReloadClickListener(this));
      this.overlay.enableDrag();
      this.closeButton.setOnClickListener(new RefreshClickListener(this));
   }

   public final void setAccount(SocialContact account) {
      this.account = account;
   }

   public final SourceListener getCallbacks() {
      return this.callbacks;
   }

   public final void setCallback(CallScreenModesController bridge) {
      this.callback = bridge;
   }

   /**
    * Runs its body only until resetLayout clears the flag. It aligns the close button's right and
    * top edges (rules 7 and 6) with the container whose id is 3. Setting layoutApplied also lets
    * setField attach the overlay.
    */
   public final void layoutCloseButton() {
      if (!this.layoutApplied) {
         android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)this.closeButton.getLayoutParams();
         layoutParams.addRule(7, 3);
         layoutParams.addRule(6, 3);
         // Negative margins push the button out over the corner. With a 32-pixel margin it sits 32
         // pixels higher and 32 further right.
         layoutParams.setMargins(0, (int)this.baseMargin * -1, (int)this.baseMargin * -1, 0);
         this.overlay.addOverlay(this.closeButton, layoutParams);
      }

      this.layoutApplied = true;
   }

   public final void showOverlay() {
      this.overlay.attach();
   }

   /**
    * The steps run in order: read the position, save it, detach, cancel the timer, then hand over
    * the photos. Timer.cancel ends the timer for good, so scheduling on it afterwards throws
    * IllegalStateException. setCallback must have run, or the last line throws
    * NullPointerException.
    */
   public final void saveAndFinish() {
      int overlayPosX = this.overlay.getX();
      int overlayPosY = this.overlay.getY();
      CallerIdSettings.getInstance().saveLastPosition(overlayPosX, overlayPosY);
      this.overlay.detach();
      if (this.timer != null) {
         this.timer.cancel();
      }

      this.callback.onPhotosReady(this.photoCache);
   }

   /**
    * Arms the overlay and runs one ContactPollTask on the widget's timer after 2000 ms.
    */
   public final void startAutoDismiss() {
      this.overlay.arm();
      this.timer.schedule(new ContactPollTask(this), 2000L);
   }

   /**
    * True once a status text (bit 256) has been shown. For example, a mask of 257 passes the
    * check.
    */
   public final boolean hasStatus() {
      return (this.shownFields & kindStatus) == kindStatus;
   }

   public final void setField(int field, String data) {
      this.setFieldWithPhoto(field, data, (PhotoSourceEnum)null);
   }

   /**
    * Dispatches on the field kind. Name and status text are set directly. A status image's data is
    * parsed as a drawable resource id. A photo's data is an image key for RemoteImageManager: only
    * an already cached photo is applied here, and otherwise a PhotoLoadCallback with the same
    * source and kind is started and the photo bit stays unset. An unknown kind changes no view,
    * but the attach step below still runs.
    */
   public final void setFieldWithPhoto(int field, String data, PhotoSourceEnum photoSource) {
      int resource;
      Bitmap avatarBitmap;
      DebugLog.logInfo(this, "setField " + field);
      if (field != kindName) {
         if (field == kindStatusImage) {
            // parseInt throws NumberFormatException when data is not a whole number.
            resource = Integer.parseInt(data);
            this.statusIcon.setImageResource(resource);
            this.statusIcon.setVisibility(View.VISIBLE);
            this.shownFields |= field;
         } else if (field == kindStatus) {
            this.statusView.setText(data);
            this.statusView.setVisibility(View.VISIBLE);
            this.shownFields |= field;
         } else if (field == kindPhoto) {
            if (!RemoteImageManager.getInstance().isCached(data)) {
               RemoteImageManager.getInstance().load(data, new PhotoLoadCallback(this, photoSource, field));
            } else {
               this.shownFields |= field;
               avatarBitmap = RemoteImageManager.getInstance().getCached(data);
               this.photoCache.put(photoSource, avatarBitmap);
               ImageView avatarImageView;
               Bitmap roundedAvatar;
               // A null bitmap is still stored in photoCache but never shown. A photo replaces the
               // displayed avatar only when its source priority is strictly lower: after a
               // priority-2 photo, another priority-2 photo is cached but not shown, while a
               // priority-1 photo takes over.
               if (avatarBitmap != null && photoSource.mPriority < this.bestPhotoPriority) {
                  this.bestPhotoPriority = photoSource.mPriority;
                  avatarImageView = this.avatarView;
                  RemoteImageManager.getInstance();
                  roundedAvatar = RemoteImageManager.makeRounded(avatarBitmap);
                  avatarImageView.setImageBitmap(roundedAvatar);
               }
            }
         }
      } else {
         this.nameView.setText(data);
         this.shownFields |= field;
      }

      // callback must be set before any field arrives, because its state is read here.
      DebugLog.logDebug(this, "showViewIfAsked callState = " + this.callback.getState());
      // Outside post-call, the overlay appears on the first field after layoutCloseButton. In
      // post-call, a detached overlay instead pushes the whole photo cache to the callback on
      // every field.
      if (this.layoutApplied && !this.overlay.isAttached() && this.callback.getState() != CallState.POSTCALL) {
         this.overlay.attach();
      } else if (this.callback.getState() == CallState.POSTCALL && !this.overlay.isAttached()) {
         this.callback.onPhotosRefreshed(this.photoCache);
      }

   }

   // priority stored for a network, 1 when none was stored yet
   static int getNetworkPriority(CallerIdWidget widget, SocialNetworkEnum sne) {
      return widget.networkPriorities.containsKey(sne) ? widget.networkPriorities.get(sne).intValue() : 1;
   }

   static void setNetworkPriority(CallerIdWidget widget, SocialNetworkEnum sne, int priority) {
      widget.networkPriorities.put(sne, priority);
   }

   public final boolean isOverlayShown() {
      return this.overlay.isAttached();
   }

   public final void markFinished() {
      this.finished = true;
   }

   // checks the foreground activity every second, starting now
   static void startActivityWatch(CallerIdWidget widget) {
      // The top activity name is captured once, here, and passed to the task.
      ContactTimeoutTask watchTask = new ContactTimeoutTask(widget, getTopActivityName());
      widget.timer.schedule(watchTask, 0L, 1000L);
   }

   /**
    * Returns an empty string when the lookup throws, for example on an empty task list. "activity"
    * is the ACTIVITY_SERVICE name.
    */
   static String getTopActivityName() {
      String topActivityName = "";

      try {
         ActivityManager activityManager = (ActivityManager)AppManager.getContext().getSystemService("activity");
         topActivityName = ((ActivityManager.RunningTaskInfo)activityManager.getRunningTasks(1).get(0)).topActivity.getClassName();
         return topActivityName;
      } catch (Exception e) {
         return topActivityName;
      }
   }

   public final void resetLayout() {
      this.layoutApplied = false;
   }

   @Override
   public final Map<PhotoSourceEnum, Bitmap> getPhotoBitmaps() {
      return this.photoCache;
   }

   /**
    * Lower numbers rank higher. LOCAL is 0, RESOLVER_FULLNAME 1, RESOLVER 3, the remaining named
    * case 2, and the last four named networks share 4. Any other source keeps Integer.MAX_VALUE.
    */
   public static int getSourcePriority(NameSourceEnum source) {
      int priority = Integer.MAX_VALUE;
      switch(source) {
      case RESOLVER:
         priority = 3;
         break;
      case LOCAL:
         priority = 0;
         break;
      case RESOLVER_FULLNAME:
         priority = 1;
         break;
      case FACEBOOK:
         priority = 2;
         break;
      case TWITTER:
      case LINKEDIN:
      case GOOGLEPLUS:
      case INSTAGRAM:
         priority = 4;
      }

      return priority;
   }

   public final void requestFullDetails() {
      this.fullDetails = true;
   }
}
