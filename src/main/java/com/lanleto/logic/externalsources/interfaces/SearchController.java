package com.lanleto.logic.externalsources.interfaces;

import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResolveRequest;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResultOrederingRequestBean;

/**
 * Drives search batches; results reach the listener given to setOnResultListener.
 */
public interface SearchController {
	void stopAll();
	/**
	 * Starts a search request batch for the given ordering and resolve request.
	 */
	void resolve(JSONResultOrederingRequestBean orderBean, JSONResolveRequest property);
	void reset();
	/**
	 * The first executor takes request work and the second takes result-parsing work.
	 */
	void setExecutors(TaskExecutor requestExecutor, TaskExecutor resultParsingExecutor);
	void setOnResultListener(ResultListener resultListener);	
	
}
