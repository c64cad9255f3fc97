/*
 * Unchecked exception for this HTTP layer; each constructor just passes message and cause on to
 * RuntimeException.
 */
package com.lansavik.general.base.http.line;

public class HttpLineException extends RuntimeException {
	private static final long serialVersionUID = -6531238191928922469L;

	public HttpLineException() {
	}

	public HttpLineException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpLineException(String message) {
		super(message);
	}

	public HttpLineException(Throwable cause) {
		super(cause);
	}

}
