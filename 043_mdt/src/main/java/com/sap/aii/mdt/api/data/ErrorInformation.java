package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * Provides information about why a message is stuck. The error information consists of an error code 
 * together with a short description of the error and an assistant text.
 */
public class ErrorInformation implements Serializable
{
	/** Error Code */
	private int errorCode;
	/** Error Description */
	private String errorText;
	/** AssistantText */
	private String assistantText;
	
	/**
	 * @return Returns the assistantText.
	 */
	public String getAssistantText() 
	{
		// The assistant text and the error text stay null until their setters are called.
		return assistantText;
	}

	/**
	 * @return Returns the errorCode.
	 */
	public int getErrorCode() 
	{
		// The error code defaults to 0 until setErrorCode is called, so 0 cannot be told apart
		// from "never set".
		return errorCode;
	}

	/**
	 * @return Returns the errorText.
	 */
	public String getErrorText() 
	{
		return errorText;
	}

	/**
	 * @param string the assistant text
	 */
	public void setAssistantText(String string) 
	{
		assistantText = string;
	}

	/**
	 * @param i the error code
	 */
	public void setErrorCode(int i) 
	{
		errorCode = i;
	}

	/**
	 * @param string the error description
	 */
	public void setErrorText(String string) 
	{
		errorText = string;
	}

}
