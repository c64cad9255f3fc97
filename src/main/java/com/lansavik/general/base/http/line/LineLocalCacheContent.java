/*
 * Holds a cached response stream and its length for a LineResponseHandler to return; the getters
 * are package-private and are read by the cache request's entity. The no-argument constructor
 * leaves a null stream and length 0.
 */
package com.lansavik.general.base.http.line;

import java.io.InputStream;

public class LineLocalCacheContent {

	private InputStream mContent;
	private long mLength;
	
	public LineLocalCacheContent() {
		
	}
	
	public LineLocalCacheContent(InputStream content, long length) {
		this.mContent = content;
		this.mLength = length;
	}
	
	InputStream getContent() {
		return mContent;
	}
	
	/**
	 * Sets the stream of the cached content.
	 */
	public void setContent(InputStream content){
		this.mContent = content;
	}
	
	long getLength() {
		return mLength;
	}
	
	public void setLength(long length){
		this.mLength = length;
	}
	
}
