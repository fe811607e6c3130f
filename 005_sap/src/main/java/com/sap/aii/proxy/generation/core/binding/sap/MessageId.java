/*
 * Defines the message keys used when RFC type mapping fails; each key is looked up in the resource
 * bundle that getResourceBundleName returns.
 */
package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;

/**
 * Message ID for type mapping exceptions.
 */
final class MessageId extends ProxyGenerationException.MessageId
{
	private static final String RB = "com.sap.aii.proxy.generation.core.binding.sap.rb_rfcTypeMapping";

	

	static final MessageId INVALID_PARAMETER_TYPE
		= new MessageId( "xmsg_INVALID_PARAMETER_TYPE" );

	static final MessageId INTERNAL_ERROR_XML
		= new MessageId( "xmsg_INTERNAL_ERROR_XML" );

	static final MessageId INVALID_ABAP_TYPE
		= new MessageId( "xmsg_INVALID_ABAP_TYPE" );

	/**
	 * Private, so the three constants above are the only instances.
	 */
	private MessageId( String id )
	{
		super( id );
	}

	protected String getResourceBundleName()
	{
		return RB;
	}

}
