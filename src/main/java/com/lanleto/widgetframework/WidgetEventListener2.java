/*
 * Listener bound to a SocialWidgetPanel that turns source events into panel updates. Network index
 * events branch on the field value: 16 reports a network change and 256 removes the matching name
 * source. A name source is recorded once in the panel's list before updateName runs. onNetwork and
 * onNetworkOff close the panel's listener whenever the reference still returns one. Position,
 * refresh, show, hide, photo and progress events are ignored.
 */
package com.lanleto.widgetframework;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final class WidgetEventListener2 extends SourceListener {
   final SocialWidgetPanel widget;

   WidgetEventListener2(SocialWidgetPanel widget) {
      this.widget = widget;
   }

   @Override
   public final void onNetworkIndex(SocialNetworkEnum sne, int field) {
      if (field == 16) {
         this.widget.onNetworkChanged(sne);
      } else if (field == 256) {
         // Networks whose conversion returns null are skipped.
         NameSourceEnum nse = NameSourceEnum.fromSocialEnum(sne);
         if (nse != null) {
            this.widget.onNameSourceRemoved(nse);
         }
      }
   }

   @Override
   public final void onNetwork(SocialNetworkEnum sne) {
      WidgetEventListener listener = (WidgetEventListener)((SocialWidgetPanel)this.widget).listener.get();
      if (listener != null) {
         listener.onClose();
      }

   }

   @Override
   public final void onNameSource(NameSourceEnum nse) {
      // The contains check keeps the list free of duplicates, so a repeated source neither adds an
      // entry nor calls updateName again.
      if (!((SocialWidgetPanel)this.widget).nameSources.contains(nse)) {
         ((SocialWidgetPanel)this.widget).nameSources.add(nse);
         this.widget.updateName(nse);
      }

   }

   @Override
   public final void onPosition(int pos) {
   }

   @Override
   public final void onRefresh() {
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onPhotoSource(PhotoSourceEnum pse) {
   }

   @Override
   public final void onProgress(int progress) {
   }

   /**
    * The enabled flag is passed straight to the panel as its visibility.
    */
   @Override
   public final void onEnabled(boolean enabled) {
      this.widget.onVisibilityChanged(enabled);
   }

   @Override
   public final void onNetworkOff(SocialNetworkEnum sne) {
      DebugLog.logDebug(this, "onSocialAssociations");
      WidgetEventListener listener = (WidgetEventListener)((SocialWidgetPanel)this.widget).listener.get();
      if (listener != null) {
         listener.onClose();
      }

      // The panel's listener is closed first, then the base handling runs, and only then is
      // onNetworkIdentitiesFound called.
      super.onNetworkOff(sne);
      this.widget.onNetworkIdentitiesFound(sne);
   }
}
