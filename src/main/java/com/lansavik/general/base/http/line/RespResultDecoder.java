/*
 * Decoding contract used by the result handler: build a RespResult from a success or a failure
 * response; a null return makes the handler throw.
 */
package com.lansavik.general.base.http.line;

import org.apache.http.Header;

public interface RespResultDecoder {
	public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString);
	public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable);

}
