/*
 * Defers a resolve call, so the script engine receives the ordering request and its resolve
 * request on whichever executor runs this task, not on the caller's thread.
 */
package com.lanleto.logic.externalsources;

import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResolveRequest;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResultOrederingRequestBean;

final class ResolveRunnable implements Runnable {
   final ExternalSourceManager owner;
   private JSONResultOrederingRequestBean bean;
   private JSONResolveRequest request;

   public ResolveRunnable(ExternalSourceManager owner, JSONResultOrederingRequestBean bean, JSONResolveRequest request) {
      this.owner = owner;
      this.bean = bean;
      this.request = request;
   }

   @Override
   public final void run() {
      this.owner.scriptEngine.resolve(this.bean, this.request);
   }
}
