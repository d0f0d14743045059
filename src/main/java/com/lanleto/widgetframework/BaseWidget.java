/*
 * Base for widgets that pair a state object, which builds the view, with a delegate that receives
 * lifecycle and data events. Subclasses install both through setState and setDelegate. resume,
 * start, stop, refresh, notifyNetwork and setAccount forward to the delegate and do nothing while
 * none is set. getView and getCallbacks, by contrast, need the state and delegate to be set first.
 * attach reports the widget to the host listener given at construction, if there is one.
 */
package com.lanleto.widgetframework;

import android.view.View;

import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.events.layout.ItemListener;
import com.lanleto.widgetframework.events.layout.ItemViewBase;

public abstract class BaseWidget {
   private WidgetEventBase delegate;
   private ItemViewBase state;
   /**
    * Set only by attach, and only when a host exists. Being volatile, a write on one thread is
    * visible to reads on others.
    */
   private volatile boolean started;
   private boolean resumed;
   private ItemListener host;

   public BaseWidget() {
      this.started = false;
      this.resumed = false;
   }

   public BaseWidget(ItemListener host) {
      this();
      this.host = host;
   }

   /**
    * Calls the state's createView on each call, so setState must have run first or this throws
    * NullPointerException.
    */
   public final View getView() {
      return this.state.createView();
   }

   protected final WidgetEventBase getDelegate() {
      return this.delegate;
   }

   public final ItemViewBase getState() {
      return this.state;
   }

   protected final void setState(ItemViewBase state) {
      this.state = state;
   }

   protected final void setDelegate(WidgetEventBase delegate) {
      this.delegate = delegate;
   }

   /**
    * Asks the delegate for a controller on each call, so setDelegate must have run first or this
    * throws NullPointerException.
    */
   public final SourceListener getCallbacks() {
      return this.delegate.createController();
   }

   protected void notifyNetwork(SocialNetworkEnum sne) {
      if (this.delegate != null) {
         this.delegate.onNetwork(sne);
      }

   }

   /**
    * resumed is set even when no delegate exists yet. Only the show call is skipped in that case.
    */
   public final void resume() {
      this.resumed = true;
      if (this.delegate != null) {
         this.delegate.show();
      }
   }

   /**
    * Without a host this does nothing and started stays false.
    */
   public final void attach() {
      if (this.host != null) {
         this.started = true;
         this.host.onItemChanged(this);
      }
   }

   public final void start() {
      if (this.delegate != null) {
         this.delegate.attach();
      }
   }

   public final void stop() {
      if (this.delegate != null) {
         this.delegate.detach();
      }
   }

   public final void reset() {
      if (this.delegate != null) {
      }
   }

   public final void refresh() {
      if (this.delegate != null) {
         this.delegate.refresh();
      }
   }

   public void setAccount(SocialContact account) {
      if (this.delegate != null) {
         this.delegate.bind(account);
      }
   }
}
