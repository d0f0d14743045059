package com.lanleto.logic.externalsources.interfaces;

import com.lanleto.logic.externalsources.beans.ExternalResponseBean;

/**
 * Listener of search results.
 */
public interface ResultListener {
	/**
	 * This method invoked when data batch from search request arrives.
	 */
	void onResult(ExternalResponseBean result);
	/**
	 * This method invoked when data transaction complete arrives.
	 */
	void onResultsComplete(ExternalResponseBean result);
	
	/**
	 * Tells whether results that carry the given transaction ID should be accepted.
	 * @param transactionID - transaction ID that is returning with search results batch.
	 * @return value indicating whether to accept transaction with given ID. 
	 */
	boolean isTransactionValid(String transactionID);

}
