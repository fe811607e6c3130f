/*
 * Wraps the outcome of a range request in one of two ways: the body is the return string of an
 * HmiMethodOutput, or, when the request failed, an XML error document built from the exception.
 * The body is fixed once the constructor runs, while the connection settings may be attached later
 * through setSettings.
 */
package com.sap.aii.repclient.api.query;

import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;

/**
 * Class that encapsulates all information for the response from the ESR
 * range request.
 */
public class ResponseObject 
{
	private String responseBody;
	
	/**
	 * Null when the object was built from an exception, so callers reading it must check for that
	 * case.
	 */
	private HmiMethodOutput response;
	
	/**
	 * Stays null until setSettings is called; neither constructor sets it.
	 */
	private RepConnectionSettings settings = null;
	
	private Exception exception = null;
	
	// Constants
	public static final String TAG_NAME = "name";
	public static final String TAG_ACTIONS = "actions";
	public static final String TAG_ACTION = "action";
	public static final String TAG_URI = "uri";
	public static final String TAG_SERVICE_ID = "serviceId";
	public static final String TAG_METHOD_ID = "methodId";
	public static final String TAG_CHECK_RESULT = "checkresult";
	public static final String TAG_SWCV = "swcv";
	public static final String TAG_VERSION = "version";
	public static final String TAG_BODY = "body";
	public static final String TAG_RELATION = "relation";
	public static final String TAG_ENTITY = "entity";
	public static final String TAG_CHANGELISTS = "changelists";
	public static final String TAG_CHANGELIST = "changelist";
	public static final String TAG_GUID = "guid";
	public static final String TAG_EMPTY = "empty";
	
	public ResponseObject(HmiMethodOutput response) {
		this.response = response;
		responseBody = response.getReturnString();
	}
	
	public ResponseObject(Exception exception) {
		response = null;
		this.exception = exception;
		responseBody = createErrorResponse(exception);
	}
	
	// Getters and Setters
	public String getResponseBody() {
		return responseBody;
	}
	
	public HmiMethodOutput getHmiMethodOutput() {
		return response;
	}

	public Exception getException() {
		return exception;
	}

	public RepConnectionSettings getSettings() {
		return settings;
	}

	public void setSettings(RepConnectionSettings settings) {
		this.settings = settings;
	}
	
	/**
	 * Writes an error element holding a shortMessage with the exception message, followed by one
	 * stackTraceElement per stack frame. For example, an exception with two frames yields a
	 * shortMessage and two stackTraceElement children.
	 */
	private String createErrorResponse(Exception e) {
		XMLMemoryStream stream = new XMLMemoryStream(XMLMemoryStream.DOCUMENT);
		try {
			stream.openTag("error");
			stream.openTag("shortMessage");
			stream.addText(e.getMessage());
			stream.closeTag();//shortMessage
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for(StackTraceElement stackTraceElement: stackTraceElements) {
				stream.openTag("stackTraceElement");
				stream.addText(stackTraceElement.toString());
				stream.closeTag();//stackTraceElement
			}
			stream.closeTag();//error
		} catch (XMLException e1) {
			//suppress exception
		}
		// An XMLException raised while writing is suppressed, so the stream is returned only as
		// far as it was written.
		return stream.toString();
	}
}
