/*
 * Runs a request either over the network through the parent AsyncHttpRequest or, when its handler
 * is a LineResponseHandler asking for local cache, answers it from that handler's cached stream
 * without any network call. On the cache path run() sends start, then a synthetic 304 response
 * whose entity streams the cached content, then finish, in the same order the parent uses for its
 * callbacks. Because the parent's finished flag is private, setFinished writes it through
 * reflection, and isDone reads a local flag instead whenever the cache path was taken.
 */
package com.lansavik.general.base.http.line;

import android.util.Log;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpCacheRequest extends AsyncHttpRequest {

	
	/**
	 * Set once run() takes the cache path; it switches isDone from the parent's logic to the local
	 * finished flag.
	 */
	private boolean mIsUseCached = false;
	/**
	 * Kept here because the parent's copy of the handler is not reachable from this class;
	 * isUseLocalCache and run() both read it.
	 */
	private ResponseHandlerInterface mResponseHandler;

	public AsyncHttpCacheRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
			ResponseHandlerInterface responseHandler) {
		super(client, context, request, responseHandler);
		mResponseHandler = responseHandler;
	}
	
	@Override
	public void run()
    {
		if(isUseLocalCache()) {
			
			mIsUseCached = true;
			
			// The cast holds because isUseLocalCache returns true only for a LineResponseHandler.
			LineResponseHandler handler = (LineResponseHandler)mResponseHandler;
			
			// Cancellation is checked before each callback stage, so a request cancelled midway
			// returns without sending finish; isDone still reports true through isCancelled().
			if (isCancelled())
	            return;

	        // Make a call to onStart method of responseHandler
	        if(mResponseHandler != null){
	        	mResponseHandler.sendStartMessage();
	        }

	        if (isCancelled())
	            return;
	        
			try {

				// The cached content is not read here; CacheHttpResponse fetches it lazily the
				// first time the handler asks for the entity.
				CacheHttpResponse response = new CacheHttpResponse(handler);
				
				if(!isCancelled() && mResponseHandler != null) {
					mResponseHandler.sendResponseMessage(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(!isCancelled() && mResponseHandler != null) {
					// Failures on the cache path report status 0 with no headers or body, since no
					// HTTP exchange took place.
					mResponseHandler.sendFailureMessage(0, null, null, e);
				} else {
					Log.e("AsyncHttpCache", "read from cache error, but handle is null", e);
				}
			}
			
			if (isCancelled())
	            return;

	        // Make a call to onFinish method of responseHandler
	        if(mResponseHandler != null){
	        	mResponseHandler.sendFinishMessage();
	        }
			
	        // Completion is marked only after finish was sent; on the cache path isDone depends on
	        // this flag.
	        setFinished(true);
			
		} else {
			super.run();
		}
    }
	
    /**
     * Response with a fixed 304 status line whose entity is built on first access from the
     * handler's getLocalCacheContent, so that call runs on the thread reading the response.
     */
    private static class CacheHttpResponse extends BasicHttpResponse {

		private CacheHttpEntry mCacheHttpEntry;
		private LineResponseHandler mLineResponseHandler;

		public CacheHttpResponse(LineResponseHandler handler) {
			super(new CacheStatusLine());
			mLineResponseHandler = handler;
		}
		
		@Override
		public HttpEntity getEntity() {
			
			// Kept after the first call; if getLocalCacheContent throws IOException the field
			// stays null, this returns null, and a later call tries again.
			if(mCacheHttpEntry == null) {
				try {
					mCacheHttpEntry = new CacheHttpEntry(mLineResponseHandler);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return mCacheHttpEntry;
		}
	}
    
    /**
     * Entity over a LineLocalCacheContent; with no content the length is 0 and getContent returns
     * null.
     */
    private static class CacheHttpEntry implements HttpEntity {

		private LineLocalCacheContent mContent;
		private CacheHttpEntry(LineResponseHandler response) throws IOException
		{
			mContent = response.getLocalCacheContent();
		}

		@Override
		public boolean isRepeatable()
		{
			return false;
		}

		@Override
		public boolean isChunked()
		{
			return false;
		}

		@Override
		public long getContentLength()
		{
			return (mContent != null) ? mContent.getLength() : 0;
		}

		@Override
		public Header getContentType()
		{
			return null;
		}

		@Override
		public Header getContentEncoding()
		{
			return null;
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException
		{
			return (mContent != null) ? mContent.getContent() : null;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException
		{
		}

		@Override
		public boolean isStreaming()
		{
			return false;
		}

		@Override
		@SuppressWarnings("deprecation")
		public void consumeContent() throws IOException
		{
			// Consuming closes the cached stream, so the entity cannot be read again, in line with
			// isRepeatable returning false.
			if (mContent != null) {
				InputStream is = mContent.getContent();
				if (is != null) {
					is.close();
				}
			}
		}
	}

	/**
	 * Status line for every cache-served response: 304 Not Modified, no protocol version, and a
	 * reason phrase marking it as local.
	 */
	private static class CacheStatusLine implements StatusLine
	{

		@Override
		public ProtocolVersion getProtocolVersion()
		{
			return null;
		}

		@Override
		public int getStatusCode()
		{
			return HttpStatus.SC_NOT_MODIFIED;
		}

		@Override
		public String getReasonPhrase()
		{
			return "only from local cache";
		}
	}
    
    /**
     * Sets both the local flag read by isDone and, via reflection, the parent's private field
     * named isFinished; if that field cannot be found or written, the exception is printed and
     * only the local flag changes.
     */
    protected void setFinished(boolean value) {

    	mIsFinished = value;
    	// Also set the parent's private finished flag so its state stays in sync
    	try {
    		Field field = AsyncHttpRequest.class.getDeclaredField("isFinished");
    		if(field != null){
    			field.setAccessible(true);
    			field.setBoolean(this, value);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	private boolean mIsFinished = false;
    @Override
	public boolean isDone() {

		// On the cache path the parent's own completion tracking never ran, so doneness comes from
		// cancellation or the flag set at the end of run().
		if(mIsUseCached) {
			return isCancelled() || mIsFinished;
		} else {
			return super.isDone();
		}
	}
	
	public boolean isUseLocalCache() {

		// Any other handler type always takes the network path through super.run().
		if(mResponseHandler instanceof LineResponseHandler) {
			return ((LineResponseHandler)mResponseHandler).isUseLocalCache();
		} else {
			return false;
		}
	}

	
}
