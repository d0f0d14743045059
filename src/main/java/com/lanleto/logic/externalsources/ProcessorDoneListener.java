/*
 * Receives a batch once it has delivered all its contacts.
 */
package com.lanleto.logic.externalsources;

public interface ProcessorDoneListener {
   void onBatchDone(ContactResultBatch resultProcessor);
}
