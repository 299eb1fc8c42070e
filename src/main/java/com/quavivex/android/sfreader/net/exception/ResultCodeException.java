/*
 * Checked exception that carries a result code next to its message, so a caller can branch on
 * getResultCode instead of parsing the message text.
 */
package com.quavivex.android.sfreader.net.exception;

/**
 * 根据返回状态抛出的异常
 */
public final class ResultCodeException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only by the constructor, and there is no setter, so the code stays fixed for the
	 * exception's lifetime and is null only if null was passed.
	 */
	private String resultCode;
	
    /**
     * Constructs an {@code ResultCodeException} with the current stack trace,
     * the specified detail message.
     * 
     * @param detailMessage
     *            the detail message for this exception.
     * @param rc
     *            the result code returned by the server.
     */
    public ResultCodeException(String detailMessage,String rc) {
        super(detailMessage);
        resultCode = rc;
    }
    
    public String getResultCode(){
    	return resultCode;
    }

}
