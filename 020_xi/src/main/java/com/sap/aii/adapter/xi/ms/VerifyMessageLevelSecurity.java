/*
 * Wraps one message-level security check as a PrivilegedExceptionAction. The constructor rejects a
 * null message, stream or lookup object. run passes all four stored values to a new
 * WSSecurityContext's verify and returns the message it gives back. A security exception from
 * verify is traced and rethrown as a MessagingException that keeps it as the cause.
 */
package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.security.WSSecurityContext;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.io.InputStream;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Verifies the message level security of an XI message as a privileged action.
 */

public class VerifyMessageLevelSecurity
    implements PrivilegedExceptionAction<Object>
{    
    private static final String VERSION_ID = 
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/VerifyMessageLevelSecurity.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
	private Message xmbMessage = null;
	private InputStream inputStream = null;
	private int inputStreamLen = 0;
	private CPALookupObject cPALookupObject = null;
	
	/**
	 * The length is stored unchecked, so a zero or negative value passes straight to verify.
	 */
	VerifyMessageLevelSecurity(Message msg, InputStream istream, int len, CPALookupObject cpalObject )
		throws MessagingException
	{
		if (msg == null) 
			throw new MessagingException( "SecurityException: The XMBMessage == NULL." );
		if (istream == null)
			throw new MessagingException( "SecurityException: The InputStream == NULL." );
		if (cpalObject == null)
			throw new MessagingException( "SecurityException: The CPALookupObject == NULL." );		
		    	
		this.xmbMessage = msg;
		this.inputStream = istream;
		this.inputStreamLen = len;
		this.cPALookupObject = cpalObject;
	}//end method  		

	@Override
	public Object run()
	throws PrivilegedActionException, MessagingException  
	{
		final String SIGNATURE = "VerifyMessageLevelSecurity.run( com.sap.aii.af.sdk.xi.mo.Message, CPALookupObject )";
		try	{
			WSSecurityContext wsSecurityContext = new WSSecurityContext();
			// The field is overwritten with verify's result, so a second run would verify the
			// returned message rather than the one given to the constructor.
			xmbMessage = wsSecurityContext.verify( xmbMessage, inputStream, inputStreamLen, cPALookupObject );	        
		}catch( com.sap.aii.security.lib.exception.SecurityException ex ) {
			TRACE.catching( SIGNATURE, ex );
			// The text always suggests a missing XiSecurityRuntimePermission, whatever the
			// security exception was, and appends ex.toString() to give the actual context.
			MessagingException xe = new MessagingException ( "SecurityException in Method: " + SIGNATURE +
						". AccessControlException. Please check that your Code has the XiSecurityRuntimePermission." +
						" Context: " + ex.toString(), ex );        		
			throw xe;                   	   
		}
		return xmbMessage;    
	}//end method  

}//end of main class.
