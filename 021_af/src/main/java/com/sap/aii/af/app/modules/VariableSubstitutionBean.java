/*
 * Replaces variables in a message's main XML payload as a stateless session bean that serves as an
 * adapter module. process gets the Message from the incoming ModuleData through
 * getMessageFromModuleData, which rejects null or non-Message data. It then decodes the payload
 * bytes with the payload's own encoding, runs Variables.substitute over the text, and re-encodes
 * the result with the same encoding. The result goes into a fresh payload that copies the old
 * content type, description and name, and that payload becomes the message's document. Every
 * failure reaches the caller as a ModuleException.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.variables.Variables;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class VariableSubstitutionBean implements SessionBean, Module
{
	/**
	 * Identifier handed to the Trace instance below; the class reads it nowhere else.
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/VariableSubstitutionBean.java#1 $";
	
 	private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * The container sets this through setSessionContext and ejbRemove clears it; process never
     * reads it.
     */
    protected SessionContext myContext;

    public void ejbActivate() throws EJBException, RemoteException {}

    public void ejbPassivate() throws EJBException, RemoteException {}

    public void ejbRemove() throws EJBException, RemoteException
    {
        myContext = null;
    }

    public void setSessionContext(SessionContext context) throws EJBException, RemoteException { myContext = context; }

    public void ejbCreate()throws CreateException{}

    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
      throws ModuleException
    {
		final String SIGNATURE = "process(ModuleContext moduleContext, ModuleData inputModuleData)";
		// The level check avoids building the argument array when path tracing is off.
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
			TRACE.entering(SIGNATURE, new Object[]{moduleContext, inputModuleData});

        // The input object is returned itself, with the rewritten message stored back into it
        // through setPrincipalData.
        ModuleData outputModuleData = inputModuleData;
        try
        {
            // This throws a ModuleException for null ModuleData, null principal data or a
            // principal that is not a Message, and the first catch below rethrows it unchanged.
            Message incomingMessage = getMessageFromModuleData( inputModuleData );
            XMLPayload inXMLPayload = incomingMessage.getDocument ();
            // The new payload starts detached and is filled only after substitution.
            XMLPayload outXMLPayload = incomingMessage.createXMLPayload();
			
			byte[] inContentBytes = inXMLPayload.getContent();
			String inEncoding = inXMLPayload.getEncoding();
			// If the payload names an encoding the JVM does not support, this throws
			// UnsupportedEncodingException, which the generic catch turns into a ModuleException.
			String inContentString = new String(inContentBytes, inEncoding);

			// Release the reference early
			inContentBytes = null;
			
			//Clear the payload from the Message 
			outXMLPayload.setContent(new byte[0]);
			
			//Set the temporary payload on the message right away
			incomingMessage.setDocument (outXMLPayload);
			
			//Substitute all known variables in the payload
			String outPayloadString = Variables.substitute(inContentString, Variables.allSubstitutionVariables);
           
			// Release the reference early
			inContentString = null;
			
			// Encoding with the same charset keeps the bytes consistent with the encoding passed
			// to setContent below.
			byte[] outContenBytes = outPayloadString.getBytes(inEncoding);
		
			// Release the reference early
			outPayloadString= null;
			
			// The encoding goes with the bytes, so the new payload declares the same charset as
			// the original.
			outXMLPayload.setContent(outContenBytes, inEncoding);
			
			// The metadata is copied so the new payload differs from the original only in its
			// substituted content.
			outXMLPayload.setContentType(inXMLPayload.getContentType());
			outXMLPayload.setDescription(inXMLPayload.getDescription());
			outXMLPayload.setName(inXMLPayload.getName());
			
			// The same payload object was attached earlier while still empty; this attaches it
			// again now that it holds the substituted text.
			incomingMessage.setDocument (outXMLPayload);
			
			
            outputModuleData.setPrincipalData( incomingMessage );
        }
        catch(com.sap.aii.af.lib.mp.module.ModuleException re)
        {
			// A ModuleException is rethrown as is, so it is not wrapped a second time.
			TRACE.catching(SIGNATURE, re);
			TRACE.throwing(SIGNATURE, re);
			throw re;
        }        
        catch(Exception e)
        {
			TRACE.catching(SIGNATURE, e);
            // Any other exception becomes the cause of a MessagingException, which is wrapped in a
            // ModuleException that keeps the original message text.
            MessagingException re = new MessagingException( e );
            com.sap.aii.af.lib.mp.module.ModuleException me = new com.sap.aii.af.lib.mp.module.ModuleException( e.getMessage(), re );
			TRACE.throwing(SIGNATURE, me);
			throw me;
        }
		
		if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
			TRACE.debugT(SIGNATURE, "Returning with output ModuleData {0}, containing message {1}", new Object[]{outputModuleData, (outputModuleData == null?null:outputModuleData.getPrincipalData() )} );
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) 	
			TRACE.exiting(SIGNATURE, outputModuleData);
        return outputModuleData;
    } //end of process
    
    /**
     * Checks the ModuleData step by step and casts its principal data to Message, so later code
     * can rely on a non-null Message.
     */
    private Message getMessageFromModuleData(com.sap.aii.af.lib.mp.module.ModuleData in)
    	throws com.sap.aii.af.lib.mp.module.ModuleException
    {
        final String SIGNATURE = "getMessageFromModuleData(ModuleData in)"; 
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
			TRACE.entering( SIGNATURE, new Object[]{in} );

        Message result = null;
        try
        {
            if( in ==null )
            {
            	String text = "Incomming ModuleData was <null>";
        		MessagingException re = new MessagingException( text );
        		com.sap.aii.af.lib.mp.module.ModuleException me = new com.sap.aii.af.lib.mp.module.ModuleException( text, re );
        		TRACE.throwing( SIGNATURE, me );
        		throw me;
            }
            Object inObject = in.getPrincipalData();
            if( inObject ==null )
            {
            	String text = "Incomming PrincipalData within ModuleData was <null>";
        		MessagingException re = new MessagingException( text );
        		com.sap.aii.af.lib.mp.module.ModuleException me = new com.sap.aii.af.lib.mp.module.ModuleException( text, re );
            	TRACE.throwing( SIGNATURE, me );
            	throw me;
            }
            if( !( inObject instanceof Message ) )
            {
            	String text = "Excpected com.sap.engine.interfaces.messaging.api.Message as PrincipalData within ModuleData, but got "+ inObject.getClass().getName();
            	MessagingException re = new MessagingException( text );
        		com.sap.aii.af.lib.mp.module.ModuleException me = new com.sap.aii.af.lib.mp.module.ModuleException( text, re );
        		TRACE.throwing( SIGNATURE, me );
        		throw me;
            }
            result=(Message)inObject;	
        }
        catch( com.sap.aii.af.lib.mp.module.ModuleException re )
        {
        	// The checks above throw inside the try, so this clause passes their exceptions on
        	// without wrapping them again.
        	throw re;
        }
        catch( Exception e )
        {
        	TRACE.catching(SIGNATURE, e);
			// Unexpected failures, such as one from getPrincipalData, are wrapped using the
			// exception's toString as the text.
			com.sap.aii.af.lib.mp.module.ModuleException me = new com.sap.aii.af.lib.mp.module.ModuleException( e.toString(), e);
			TRACE.throwing(SIGNATURE, me);
            throw me;
        }
        
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
        	TRACE.exiting(SIGNATURE, result);
        return result;
    } //end of getMessageFromModuleData
}
