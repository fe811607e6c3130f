package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Locale;

/**
 * Special HTTP exception.<p>
 */
public class HttpException extends BaseException {

	/** the HTTP error code */
	int httpErrorCode;
	
	/** the HTTP message */
	String httpMessage;
	
	/**
	 * Constructor.<p>
	 */
	public HttpException(int httpErrorCode, String httpMessage) {
		this.httpErrorCode = httpErrorCode;
		this.httpMessage = httpMessage;
	}
	
	/**
	 * Constructor.<p>
	 */
	public HttpException(int httpErrorCode, String httpMessage, String details) {
		super(details);
		this.httpErrorCode = httpErrorCode;
		this.httpMessage = httpMessage;
	}
	
	/**
	 * Constructor.<p>
	 */
	public HttpException(int httpErrorCode, String httpMessage, String details, Exception e) {
		super(details,e);
		this.httpErrorCode = httpErrorCode;
		this.httpMessage = httpMessage;
	}
	
	/**
	 * Returns the error message.<p>
	 * 
	 * @return the error message of this Exception
	 */
	public String getMessage() {
		// A null locale is passed to the parent to get its default message.
		return getMessage(null);
	}

	/**
	 * Returns the localized error message.<p>
	 * 
	 * @return the localized error message of this Exception
	 */
	public String getMessage(Locale loc) {
		String detailMessage = super.getMessage(loc);
		// The detail is added only when it is non-empty, for example "Http 404 Not Found: details"
		// or "Http 404 Not Found".
		if (detailMessage!=null && detailMessage.length()>0)
			return "Http "+httpErrorCode+" "+httpMessage+": "+super.getMessage(loc);
		else
			return "Http "+httpErrorCode+" "+httpMessage;
		
	}
	
	
	/**
	 * Returns the error code.<p> 
	 * 
	 * @return the error code of this Exception
	 */
	public int getHttpErrorCode() {
		return httpErrorCode;
	}

	/**
	 * Returns the HTTP message.<p> 
	 * 
	 * @return the HTTP message of this Exception
	 */
	public String getHttpMessage() {
		return httpMessage;
	}

}
