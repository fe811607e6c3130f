package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Stateless bridge between the adapter module chain and the messaging system. One connection and
 * message factory are opened per bean instance in ejbCreate and reused by every process call on
 * that instance.
 */
public class PutMessageBean implements SessionBean, Module
{
    /**
     * Version-ID of the class:
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/PutMessageBean.java#1 $";

    /**
     * Trace to be used
     */
    private static final Trace TRACE = new Trace (VERSION_ID);

    /**
     * Every Method-Signature in this Traces must be defined in this CONSTANT.
     */
    static final String SIGNATURE_PROCESS  = "process(ModuleContext , ModuleData)";

    private SessionContext sessionContext;
	private Connection connection;
	private ConnectionFactory connectionFactory;
	private MessageFactory messageFactory;
	private final String CONNECTION_FACTORY = "MessagingConnectionFactory";
	private final String CONNECTION_NAME = "AFW";
	  
    private SessionContext myContext;

    public void ejbRemove() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void setSessionContext( SessionContext context ) {
        this.myContext = context;
    }

    /**
     * Looks up the connection factory under "MessagingConnectionFactory", opens the "AFW"
     * connection and starts it before creating the "XI" message factory. Any failure is turned
     * into a CreateException carrying only the exception text, so the bean instance is never
     * handed out half initialised.
     */
    public void ejbCreate() 
        throws CreateException
	{
    	try
		{
    		
    		Context ctx = new InitialContext();
    		connectionFactory = (ConnectionFactory) ctx.lookup(CONNECTION_FACTORY);

    		connection = connectionFactory.createConnection(CONNECTION_NAME);
    		// The connection is started before the factory is created and before any call or send
    		// uses it.
    		connection.start();
    		messageFactory = connection.createMessageFactory("XI");

    	} catch(Exception e)
    	{
    		throw new CreateException(e.toString());
    	}
				
	}


    /**
     * process calls the messaging system sync or async depending on
     * the DeliverySemantics of the message
     * 
     * @param moduleContext Module Context of current module, by the Module-Processor
     * @param inputModuleData Module data send by the previous module in the module chain
     * @return ModuleData : returns the received message from the messaging system as the output data
     * 
     * @exception ModuleException if the message could not be put
     * 
     * 
     * @see com.sap.aii.af.lib.mp.module.Module#process(ModuleContext, ModuleData)
     */
    public ModuleData process( ModuleContext moduleContext, final ModuleData inputModuleData )
        throws ModuleException
    {
        TRACE.entering( SIGNATURE_PROCESS, new Object [] { moduleContext, inputModuleData }  );
        try {
            // The channel ID is used only for trace output.
            String chid = moduleContext.getChannelID();
            TRACE.debugT( SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Channel '" + chid + "' called");
            
            // Get the message from moduledata: the XIMessage that the module chains hand on, or a
            // MessageContext
            Object obj = inputModuleData.getPrincipalData();
            MessageContext messagecontext2 = null;
            
            Message message2 = null;
            
			// create XIMessage (ms wrapper) from Message (soap) where a MessageContext came in:
            XIMessage ximessage = obj instanceof XIMessage ? (XIMessage) obj : makeXIMessage(((MessageContext) obj).getMessage());
            
            XIMessage ximessage2 = null;
			
			// Depending on the DeliverySemantics in XIMessage do a sync. or an async. call:
			if (ximessage.getDeliverySemantics() == DeliverySemantics.BestEffort)
			{

				TRACE.infoT( SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "senderChannel '" + chid + "': sync. call to messaging" );

				// Blocks for at most 15000 ms, that is 15 seconds, waiting for the synchronous
				// response.
				ximessage2 = (XIMessage) connection.call( ximessage, 15000L);
				
			} else 
			{
				// async asynchronous (one-way) messages
				TRACE.infoT( SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "senderChannel '" + chid + "': async. call to messaging done" );
				
				connection.send( ximessage );
			}
			
			
			TRACE.debugT( SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "call completed");
			
			
			// change moduledata with return value from messaging system
			if (ximessage2 != null) 		// sync msg in ximesssage2
			{
				message2 = (Message) (Object) ximessage2.getXMBMessage();
			}
			// For asynchronous sends message2 stays null, so the module data always gets a fresh
			// MessageContext, which wraps null when there is no response, or, where an XIMessage
			// came in, the response XIMessage (null without one). The original request is always
			// replaced.
			messagecontext2 = new MessageContext(message2);
			inputModuleData.setPrincipalData( obj instanceof XIMessage ? ximessage2 : messagecontext2 );
			
            
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) 
			{
				TRACE.infoT( SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Message put successfully" );
			}
			// Rethrow a ModuleException to the outside unchanged.
        } catch( ModuleException mex ) {
            throw mex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE_PROCESS, e );
            // Wraps every other failure, including messaging errors, into a ModuleException for
            // the caller.
            throw new ModuleException( e );
	    }
        TRACE.exiting( SIGNATURE_PROCESS );
        return inputModuleData;
    }

	
	/**
	 * Creates XIMessage (ms) from "soap" Message (core) 
	 * 
	 * @param message
	 * @return XIMessage
	 * @throws ModuleException
	 */
	private XIMessage makeXIMessage(Message message) throws ModuleException 
	{
		// create XIMessage (ms wrapper) from Message (soap):
		
		XMBParty sparty = XMBMessageOperator.getSenderParty(message);
		// A missing sender or receiver party becomes a Party with an empty name. Services and
		// interface values are passed through unchanged, even when null.
		XMBParty rparty = XMBMessageOperator.getReceiverParty(message);
		String sservice = XMBMessageOperator.getSenderService(message);
		String rservice = XMBMessageOperator.getReceiverService(message);
		String intname = XMBMessageOperator.getInterfaceName(message);
		String intns = XMBMessageOperator.getInterfaceNamespace(message);
					
		
		XIMessage ximessage = null;
		
		// init party, service and action from core message
		try
		{
			ximessage = (XIMessage) messageFactory.createMessage(
					new Party(sparty == null ? "" : sparty.getName())
					, new Party(rparty == null ? "" : rparty.getName())
					, new Service(sservice)
					, new Service(rservice)
					, new Action(intname , intns ) );

			// The XI wrapper carries an XMB copy built from the core message, not the original
			// Message object.
			ximessage.setXMBMessage(XMBMessageOperator.createXMBMessage(message));
			
			return ximessage;
		} catch(MessagingException me)
		{
			TRACE.catching( "Error preparing ms message", me );
			throw new ModuleException ("Error preparing ms message for messaging system", me);
		}
	}
}
