/*
 * Coordinates external contact search results between a script engine and the app. The engine
 * reports responses through onResult, and each response whose transaction id matches the current
 * one becomes a ContactResultBatch. That batch is tracked in pending, runs on the general
 * executor, and removes itself through onBatchDone. onContacts turns resolved contacts into an
 * ordering request that runs on the JS executor, and onResultsComplete sorts the answer by score
 * and hands the ids to the IdsListener. One ExecutorStateHandler watches both executors and
 * maintains isRunning, which isIdle, isBusy and the QueueStateListener report.
 */
package com.lanleto.logic.externalsources;

import android.preference.PreferenceManager;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.externalsources.interfaces.QueueController;
import com.lanleto.logic.externalsources.interfaces.QueueStateListener;
import com.lanleto.logic.externalsources.interfaces.ResultListener;
import com.lanleto.logic.externalsources.interfaces.SearchController;
import com.lanleto.logic.externalsources.interfaces.SuggestionsListener;
import com.lanleto.logic.externalsources.beans.ExternalResponseBean;
import com.lanleto.logic.externalsources.beans.ResultBean;
import com.lanleto.logic.externalsources.execution.TransactionTaskRunner;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResolveRequest;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResultOrederingRequestBean;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.resolver.callback.IdsListener;
import com.lanleto.logic.resolver.callback.ResolverCallback;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ExternalSourceManager implements QueueController, ResultListener, ProcessorDoneListener, ResolverCallback {
   /**
    * The engine that produces results. The constructor registers this manager as its result
    * listener, and ResolveRunnable calls resolve on it.
    */
   SearchController scriptEngine = null;
   /**
    * Held weakly, so a listener that is otherwise unreferenced stops receiving running-state
    * changes without being unregistered.
    */
   private WeakReference<QueueStateListener> statusListener = null;
   private WeakReference<IdsListener> reorderListener = null;
   /**
    * The current transaction id. onResult, onContacts and isTransactionValid compare against it,
    * and reset clears it to null.
    */
   private volatile String transactionId = null;
   /**
    * The base for rewritten local image URLs, read once from the default shared preferences at
    * construction, with a built-in fallback.
    */
   private String baseUrl = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).getString("com.lanleto.consts.externalSourceURL", "http://js.example/ets/");
   private SuggestionsListener resultSink;
   boolean isRunning;
   TransactionTaskRunner jsExecutor;
   TransactionTaskRunner generalExecutor;
   /**
    * Batches that were submitted but are not yet done. onBatchDone removes each one, and reset
    * drops all of them.
    */
   private List<ContactResultBatch> pending;
   /**
    * Resolve requests keyed by transaction id. onContacts reads the entry for the current id.
    */
   private HashMap<String, JSONResolveRequest> requests;

   public ExternalSourceManager(SearchController controller, SuggestionsListener listener) {
      this.scriptEngine = controller;
      this.scriptEngine.setOnResultListener(this);
      this.resultSink = listener;
      this.isRunning = false;
      ExecutorStateHandler handler = new ExecutorStateHandler(this);
      this.jsExecutor = new TransactionTaskRunner(1, handler);
      this.generalExecutor = new TransactionTaskRunner(3, handler);
      controller.setExecutors(this.jsExecutor, this.generalExecutor);
      this.pending = Collections.synchronizedList(new ArrayList());
      this.requests = new HashMap();
   }

   /**
    * Starts the script engine: the engine's stopAll is its start, where WebViewJSWrapper would load
    * its page (it skips the load).
    */
   public final synchronized void search() {
      this.scriptEngine.stopAll();
   }

   public final synchronized void reset() {
      this.transactionId = null;
      this.requests.clear();
      this.scriptEngine.reset();
      this.pending.clear();
   }

   @Override
   public final void onResult(ExternalResponseBean responseBean) {
      DebugLog.logDebug(this, "JawaScript onResults");
      if (responseBean != null && !responseBean.isEmpty()) {
         // Responses for any other transaction are logged and dropped, and that includes every
         // response while transactionId is null.
         if (responseBean.transactionID.equals(this.transactionId)) {
            ContactResultBatch batch = new ContactResultBatch(responseBean, this.resultSink, this, this.generalExecutor);
            // The base URL must be set before submit, because the batch's run reads it.
            batch.setImageBaseUrl(this.baseUrl);
            this.pending.add(batch);
            batch.submit();
         } else {
            DebugLog.logDebug("ext-js", "Scrapping results because:");
            DebugLog.logDebug("ext-js", "TransactionID: " + responseBean.transactionID);
            DebugLog.logDebug("ext-js", "term: " + this.transactionId);
         }
      }
   }

   @Override
   public final void onResultsComplete(ExternalResponseBean responseBean) {
      DebugLog.logDebug(this, "JavaScript onReOrder isRunning ? " + this.isRunning);
      int i;
      if (this.reorderListener != null) {
         IdsListener listener = (IdsListener)this.reorderListener.get();
         if (listener != null) {
            String transactionId = this.generalExecutor.getTransactionId();
            // This check uses the general executor's transaction id rather than the field, and a
            // null or empty id rejects the response.
            if (!AppManager.isNullOrEmpty(transactionId) && transactionId.equals(responseBean.transactionID)) {
               // Sorts in place by descending score. For example, scores 3, 7 and 5 on ids 0, 1
               // and 2 give ids 1, 2, 0.
               Arrays.sort(responseBean.results, new ScoreComparator(this));
               int[] ids = new int[responseBean.results.length];

               for(i = 0; i < ids.length; ++i) {
                  ids[i] = responseBean.results[i].id;
               }

               listener.onIds(ids);
               return;
            }

            DebugLog.logDebug(this, "Scrapped scoring due to transactionId");
         }
      }

   }

   @Override
   public final void onBatchDone(ContactResultBatch batch) {
      DebugLog.logDebug(this, "JawaScript onDone isRunning ? " + this.isRunning);
      this.pending.remove(batch);
   }

   @Override
   public final boolean isIdle() {
      return !this.isRunning;
   }

   @Override
   public final boolean isTransactionValid(String transactionId) {
      return !AppManager.isNullOrEmpty(transactionId) ? transactionId.equals(this.transactionId) : false;
   }

   synchronized void notifyRunningState(boolean isRunning) {
      if (this.statusListener != null) {
         QueueStateListener listener = (QueueStateListener)this.statusListener.get();
         if (listener != null) {
            listener.onRunningStateChanged(isRunning);
         }
      }

   }

   @Override
   public final boolean isBusy() {
      DebugLog.logDebug(this, "GGG QQQQ isRunning() (mIsRunning = " + this.isRunning + ")");
      return this.isRunning;
   }

   @Override
   public final synchronized void setStateListener(QueueStateListener listener) {
      if (listener == null) {
         this.statusListener = null;
      } else {
         this.statusListener = new WeakReference(listener);
      }

   }

   @Override
   public final void onContacts(DTOContact[] contacts) {
      // Null or empty input, or no stored request for the current transaction, produces no resolve
      // call.
      if (contacts != null && contacts.length > 0) {
         JSONResolveRequest request = (JSONResolveRequest)this.requests.get(this.transactionId);
         if (request != null) {
            ResultBean[] result = new ResultBean[contacts.length];

            for(int i = 0; i < result.length; ++i) {
               ResultBean bean = ResultBean.fromDTOContact(contacts[i]);
               // Each bean's id is set to its index in the contacts array, so an id identifies a
               // contact by position.
               bean.id = i;
               result[i] = bean;
            }

            JSONResultOrederingRequestBean jsonResultOrederingRequestBean = new JSONResultOrederingRequestBean();
            jsonResultOrederingRequestBean.results = result;
            jsonResultOrederingRequestBean.transactionID = this.transactionId;
            // Resolution runs through ResolveRunnable on the JS executor, under the current
            // transaction id.
            this.jsExecutor.executeForTransaction(new ResolveRunnable(this, jsonResultOrederingRequestBean, request), this.transactionId);
         }
      }

   }

   @Override
   public final void setIdsListener(IdsListener listener) {
      if (listener != null) {
         this.reorderListener = new WeakReference(listener);
      } else {
         this.reorderListener = null;
      }

   }
}
