package com.sap.aii.af.service.trex;

public class Constants
{
	/** The namespace of the search indexes of messages: their ids are "xi_msg:" + index. */
	public static final String TREX_DOCUMENT_NAMESPACE = "xi_msg";
}
