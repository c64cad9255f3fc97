/*
 * Base handler that turns request events into Android Messages, with the request code in arg1 and
 * a payload array in obj, and dispatches them to the matching onRequest callback. When it is
 * created on a thread with a Looper, messages are posted to a Handler on that thread; on a thread
 * without one, or when sync mode is requested, they are handled at once on the calling thread.
 * Each send method drops its event after cancel() is called, but messages already queued are still
 * delivered.
 */
package com.lansavik.general.base.http.line;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.apache.http.Header;

public abstract class LineResultHandler implements LineResultHandlerInterface, ResultCallback {

    /**
     * Values of Message.what; handleMessage switches on them, so each must stay distinct.
     */
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int PROGRESS_MESSAGE = 4;
    protected static final int RETRY_MESSAGE = 5;
    protected static final int CANCEL_MESSAGE = 6;
    

	private static final String LOG_TAG = "LineResultHandler";
	
	/**
	 * The default constructor picks sync or queued dispatch from the constructing thread's Looper.
	 */
	public LineResultHandler(){
		super();
		initHandler();
	}
	
	public LineResultHandler(boolean sync) {
        super();
        // Sync mode leaves mHandler null, so sendMessage handles every event directly.
        if (sync)
            mIsUserSyncMode = true;
        else
            initHandler();
    }
	
	protected void initHandler(){
        // Without a Looper no Handler can be created on this thread, so the handler falls back to
        // sync mode.
        if(Looper.myLooper() == null)
                mIsUserSyncMode = true;
        else {
                if(mHandler == null)
                        mHandler = new ResponderHandler(this);
        }
	}
	
	//Event interface
	 /**
     * Fired when the request progress, override to handle in your own code
     * 
     * @param code the unique code of request
     * @param bytesWritten offset from start of file
     * @param totalSize total size of file
     */
	@Override
    public void onRequestProgress(int code, long bytesWritten, long totalSize) {
	   
		if (LineHttpHelper.DEBUG) { 
			// Example: 512 of 2048 bytes logs 25%; a total of 0 or less logs -1% because the ratio
			// cannot be computed.
			Log.v(LOG_TAG, String.format("Progress %d from %d (%2.0f%%), code %d", bytesWritten, totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1, code));
		}
	}
	
	/**
     * Fired when the request is started, override to handle in your own code
     * 
     * @param code the unique code of request
     */
	@Override
    public void onRequestStart(int code) {
		
    }
	 /**
     * Fired when the request is finished, override to handle in your own code
     * 
     * @param code the unique code of request
     */
    @Override
    public void onRequestFinish(int code) {}

    /**
     * Fired when a request is retry
     * @param code the unique code of request
     * @param retryNo represents the retry no.
     */
    @Override
    public void onRequestRetry(int code, int retryNo) {
    	
    	if (LineHttpHelper.DEBUG) {
			Log.d(LOG_TAG, String.format("Request retry no. %d, code %d", retryNo, code));
		}
    }
    
    /**
     * Fired when a request get cancelled
     * @param code the unique code of request
     */
    @Override
    public void onRequestCancel(int code) {
    	if (LineHttpHelper.DEBUG) {
			Log.d(LOG_TAG, "Request got cancelled, code " + code);
		}
    }
    
    //internal class, called by request
    @Override
    public void sendStartMessage(int code)
    {
        if (! isCanceled()) {
            sendMessage(obtainMessage(START_MESSAGE, code, null));
        }
    }

    @Override
    public void sendFinishMessage(int code)
    {
        if (! isCanceled()) {
            sendMessage(obtainMessage(FINISH_MESSAGE, code, null));
        }
    }
    
    @Override
    public void sendProgressMessage(int code, long bytesWritten, long bytesTotal)
    {
        if (! isCanceled()) {
            // The payload holds boxed Longs because handleMessage unboxes them with Long casts;
            // any change in order here must be matched there.
            sendMessage(obtainMessage(PROGRESS_MESSAGE, code, new Object[]{Long.valueOf(bytesWritten), Long.valueOf(bytesTotal)}));
        }
    }
    
    @Override
    public void sendCancelMessage(int code)
    {
        if (! isCanceled()) {
        	
            sendMessage(obtainMessage(CANCEL_MESSAGE, code, null));
        }
    }

    @Override
    public void sendSuccessMessage(int code, int statusCode, Header[] headers, RespResult responseBody)
    {
        if (! isCanceled()) {
            // The array order statusCode, headers, body matches the indices read in handleMessage;
            // statusCode is autoboxed to Integer.
            sendMessage(obtainMessage(SUCCESS_MESSAGE, code, new Object[]{statusCode, headers, responseBody}));
        }
    }

    @Override
    public void sendFailureMessage(int code, int statusCode, Header[] headers, RespResult responseBody, Throwable error)
    {
        if (! isCanceled()) {
            sendMessage(obtainMessage(FAILURE_MESSAGE, code, new Object[]{statusCode, headers, responseBody, error}));
        }
    }

    /**
     * Sends a Retry Message to which the response handler.
     * @param code The unique code of request
     */
    @Override
    public void sendRetryMessage(int code, int retries) {

        if (! isCanceled()) {
            // handleMessage accepts a retry payload only if it has exactly one element.
            sendMessage(obtainMessage(RETRY_MESSAGE, code,  new Object[]{retries}));
        }
    }
    
	/**
	 * Set only by the constructors and initHandler; sendMessage reads it to choose direct or
	 * queued delivery.
	 */
	private boolean mIsUserSyncMode = false;
    @Override
    public boolean getUseSynchronousMode() {
            return mIsUserSyncMode;
    }
    
    // Methods which emulate android's Handler and Message methods
    protected void handleMessage(Message msg)
    {
    	int code = msg.arg1;
        Object[] response;
        switch(msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                // Payloads shorter than expected are logged and dropped rather than delivered with
                // missing fields.
                if (response != null && response.length >= 3)
                {
                	onRequestSuccess(code, ((Integer) response[0]).intValue(), (Header[]) response[1], (RespResult) response[2]);
                }
                else 
                {
                    Log.e(LOG_TAG, "SUCCESS_MESSAGE didn't got enough params");
                }
                break;
                
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                if (response != null && response.length >= 4)
                {
                	onRequestFailure(code, ((Integer) response[0]).intValue(), (Header[]) response[1], (RespResult) response[2], (Throwable) response[3]);
                }
                else
                {
                    Log.e(LOG_TAG, "FAILURE_MESSAGE didn't got enough params");
                }
                break;
                
            case START_MESSAGE:
                onRequestStart(code);
                break;
                
            case FINISH_MESSAGE:
                onRequestFinish(code);
                break;
                
            case PROGRESS_MESSAGE:
                response = (Object[]) msg.obj;
                
                if (response != null && response.length >= 2)
                {
                    // Only progress callbacks are shielded; an exception thrown by any other
                    // callback propagates out of handleMessage.
                    try {
                    	onRequestProgress(code, ((Long) response[0]).longValue(), ((Long) response[1]).longValue());
                    } catch(Throwable t) {
                        Log.e(LOG_TAG, "custom onProgress contains an error", t);
                    }
                }
                else
                {
                    Log.e(LOG_TAG, "PROGRESS_MESSAGE didn't got enough params");
                }
                break;
            case RETRY_MESSAGE:
                response = (Object[]) msg.obj;
                if (response != null && response.length == 1 )
                {
                        onRequestRetry(code, ((Integer) response[0]).intValue());
                }
                else 
                {
                    Log.e(LOG_TAG, "RETRY_MESSAGE didn't get enough params");
                }
                break;
            case CANCEL_MESSAGE:
            	onRequestCancel(code);
            	break;
        }
    }
	
    protected void sendMessage(Message msg)
    {
        // Direct handling runs the callback on the sender's thread, and the message is recycled
        // right away because no queue holds it.
        if (getUseSynchronousMode() || mHandler == null) {
            handleMessage(msg);
            msg.recycle();
        } else if (!Thread.currentThread().isInterrupted()) {
            mHandler.sendMessage(msg);
        }
    }
    
    protected Message obtainMessage(int responseMessage, int code, Object response)
    {
        Message msg = null;
        
        // With a Handler the message is bound to it as its target; without one it is a plain
        // pooled message that is only ever passed to handleMessage directly.
        if(mHandler == null) {
            msg = Message.obtain();
            if (msg != null) {
                msg.what = responseMessage;
                msg.obj = response;
                msg.arg1 = code;
            }
        } else {
            msg = Message.obtain(mHandler, responseMessage, response);
            msg.arg1 = code;
        }
        return msg;
    }
    
    /**
     * A static nested class, so the Handler holds only this explicit reference and no implicit
     * outer one; it forwards each message to the owner's handleMessage on the Looper thread.
     */
    private static class ResponderHandler extends Handler {
        private final LineResultHandler mResponder;

        ResponderHandler(LineResultHandler responder)
        {
            this.mResponder = responder;
        }

        @Override
        public void handleMessage(Message msg)
        {
            mResponder.handleMessage(msg);
        }
    }
    
    private Handler mHandler;
	
    /**
     * Cancel Request
     */
    public void cancel() {
    	mIsCanceled = true;
    }
    
    /**
     * Volatile so that a cancel() from another thread is seen by the send methods on the request
     * thread.
     */
    private volatile boolean mIsCanceled = false;
    public boolean isCanceled() {
    	return mIsCanceled;
    }



}
