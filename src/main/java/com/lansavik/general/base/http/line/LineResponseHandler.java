package com.lansavik.general.base.http.line;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

/**
 * Base handler that also lets a request be answered from a local cache. Runs in synchronous mode,
 * so callbacks run on the request's thread.
 */
public abstract class LineResponseHandler extends AsyncHttpResponseHandler {

	public LineResponseHandler() {
		super();
        setUseSynchronousMode(true);
	}
	
	/**
	 * Whether the request should be answered from the local cache instead of the network.
	 * 
	 * Default is false.
	 */
	public boolean isUseLocalCache() {

		return false;
	}
	
	/**
	 * Provides the cached content used when {@link #isUseLocalCache()} returns true.
	 * <br>
	 * Notice：This method is called in a background thread, make sure not to do any UI updates in it.
	 */
	public LineLocalCacheContent getLocalCacheContent() throws IOException, IllegalStateException {
		
		return null;
	}
}
