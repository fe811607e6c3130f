/*
 * Routes one message per call either to a receiver adapter service or into the messaging system,
 * depending on the direction of the channel the module runs in. ejbCreate must run first: it fills
 * the fields for the connection factory and the File and JDBC adapter services, which process and
 * its helpers read later. process turns the principal data of the module data into either a
 * messaging Message or an XMB message, and wraps the XMB message as an XIMessage through
 * convertXMB2XIMessage. Outbound channels then go through process_receiver, while inbound channels
 * open a connection and go through process_sender. The helper's result replaces the principal
 * data, and when its type is known, an audit key built from its message id is added as
 * supplemental data.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.interfaces.SvcAdapterReceiver;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.event.MessageErrorData;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.event.MessageErrorDataImpl;
import com.sap.guid.IGUID;

import java.util.LinkedList;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

public class CallAdapterWithMessageBean implements SessionBean, Module
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/CallAdapterWithMessageBean.java#1 $";
	/**
	 * Static, so every bean instance shares it. Every trace call in this class passes one of the
	 * two signature constants below, and the private helpers also log under SIGNATURE_PROCESS.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	private Profile xmbProfile = null;
	private SessionContext sessionContext = null;
	/**
	 * Set once in ejbCreate and read only on the inbound path of process, where each message opens
	 * a connection from it.
	 */
	private ConnectionFactory connectionFactory = null;
	
	/**
	 * Set in ejbCreate together with fileAdapter. process_receiver calls exactly one of the two,
	 * chosen by the channel's adapter type.
	 */
	private SvcAdapterReceiver jdbcAdapter = null;
	private SvcAdapterReceiver fileAdapter = null;

	/**
	 * JNDI name looked up in ejbCreate.
	 */
	private final String CONNECTION_FACTORY = "MessagingConnectionFactory";

	/**
	 * Fallback connection name. It is used only when the adapter-specific connection, named
	 * adapter type, underscore, adapter namespace, cannot be created or comes back null.
	 */
	private final String CONNECTION_NAME = "AFW";

	//Adapter types for Receiver Channel
	final String ADAPTER_TYPE_FILE = "File";
	/**
	 * Compared with the channel's adapter type ignoring case, so "file" and "FILE" select the same
	 * adapter service.
	 */
	final String ADAPTER_TYPE_JDBC = "JDBC";

	/**
	 * Agency and scheme written for both the sender and the receiver of the system acknowledgement
	 * built in createSysAck.
	 */
	private final String PARTY_SCHEME_DEFAULT = "XIParty";
	private final String PARTY_AGENCY_DEFAULT = "http://sap.com/xi/XI";

	/**
	 * Used as method names in trace entries.
	 */
	final String SIGNATURE_CREATE = "ejbCreate()";
	final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

	public void ejbRemove()
	{
		// Unused.
	}

	public void ejbActivate()
	{
		// Unused.
	}

	public void ejbPassivate()
	{
		// Unused.
	}

	public void setSessionContext(SessionContext context)
	{
		sessionContext = context;
	}

	/**
	 * Bean creation. Looks up the messaging connection factory and the
	 * File and JDBC adapter services.
	 * 
	 * @throws CreateException
	 */
	public void ejbCreate() throws CreateException
	{

		// A failure in any step, whether the profile, the JNDI context or one of the three
		// lookups, aborts creation with a CreateException that carries only the exception text;
		// the stack is only kept in the trace.
		try
		{

			xmbProfile = Profile.getInstance("http://sap.com/xi/XI/Message/30");
			Context ctx = new InitialContext();

			connectionFactory = (ConnectionFactory) ctx
					.lookup(CONNECTION_FACTORY);
			
			fileAdapter = (SvcAdapterReceiver) ctx
			.lookup("SapXIFileAdapterService");
			jdbcAdapter = (SvcAdapterReceiver) ctx
			.lookup("SapXIJDBCAdapterService");
			

		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE_CREATE, e);
			throw new CreateException(e.toString());
		}
	}

	/**
	 * Processing of messages is performed here
	 * 
	 * @param moduleContext
	 *            Module context information
	 * @param inputModuleData
	 *            containing Message (version 3.0)
	 * @return Object containing Message (version 3.0)
	 * @throws ModuleException
	 */
	public ModuleData process(ModuleContext moduleContext,
			ModuleData inputModuleData) throws ModuleException
	{
		// The argument array for the entry trace is built only when path-level tracing is on.
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.entering(SIGNATURE_PROCESS, new Object[] {
					moduleContext, inputModuleData });

		Message msMessage = null;
		XMBMessage xmbMessage = null;
		try
		{
			// The channel is resolved from the ID in the module context. Its direction decides the
			// route below, and for receiver channels its adapter type picks the adapter service.
			LookupManager lookupManager = LookupManager.getInstance();

			String channelId = moduleContext.getChannelID();

			Channel channel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelId);
			
			
			// The accepted types are tested in order and the first match wins. A messaging
			// Message, including any subtype of it, is kept unchanged as msMessage, while the
			// other accepted types end up as xmbMessage, so exactly one of the two is set
			// afterwards.
			Object obj = inputModuleData.getPrincipalData();
			
			//		get input message: ms.Message is kept, mo.Message and XIMessage are converted to xmbMessage
			if(obj instanceof XMBMessage)
			{
				xmbMessage = (XMBMessage) obj;
				TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
						"module data: xmbMessage object found as input");
						
	
			}
			else {
				TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
				"module data: no xmb message object");
				
				if(obj instanceof com.sap.aii.af.sdk.xi.mo.Message)
				{
					TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
					"module data: mo.Message object found as input");
					com.sap.aii.af.sdk.xi.mo.Message message = (com.sap.aii.af.sdk.xi.mo.Message) obj;
					
					xmbMessage = XMBMessageOperator.createXMBMessage(message);	
					TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"xmbMessage object created from input message type");
							
					
				}
				else {
					TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"module data: no mo.Message object");
					
					if(obj instanceof Message)
						{
						TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
						"module data: ms.Message object found as input");
						
						msMessage = (Message) obj;
						
						}
					
					else {
						TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
						"module data: no ms.Message object ");
						
						if(obj instanceof XIMessage)
							{
							TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"module data: XIMessage object found as input");
							
							XIMessage xiMessage = (XIMessage) obj;
							xmbMessage = xiMessage.getXMBMessage();
							TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"xmbMessage object created from input message type");
							
							
							}
						
						else 
						{
							//error, no message types - no supported message format as input
							TRACE.errorT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT, 
							"module data: no XIMessage object, no valid object type {0} - must quit", new Object[]{obj.getClass().getName()});
							
							// Reached for a non-null object of any other type, and the outer catch
							// wraps this plain Exception into a ModuleException. A null principal
							// data fails earlier, on getClass in the trace call above, and ends in
							// a ModuleException in the same way.
							throw new Exception("no valid message format object found");
						}
						
							
					}
								
					
					
				}
				
			}
			
			
			TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
			"Channel '"+ channel.getChannelName() + "', Direction '" + (channel.getDirection() == Direction.OUTBOUND ? "OUTBOUND" : "INBOUND") +"' processed");
		
			MessageDirection auditDirection = null;
			
			// Outbound means the receiver side, where the message is handed to an adapter service.
			// An XMB input is first wrapped by convertXMB2XIMessage, so process_receiver always
			// gets a Message.
			if (channel.getDirection() == Direction.OUTBOUND)
			{
				auditDirection = MessageDirection.OUTBOUND;
				
				if (msMessage != null)
				{
					inputModuleData.setPrincipalData(process_receiver(moduleContext, msMessage, channel));
				}
				else 
				{
					inputModuleData.setPrincipalData(process_receiver(moduleContext, convertXMB2XIMessage(xmbMessage), channel));
				}
			}
			else
			{
				auditDirection = MessageDirection.INBOUND;
			
				// Inbound means the sender side, where the message is sent into the messaging
				// system. For example, adapter type File with namespace N gives the connection
				// name File_N.
				Connection connection = null;
					// Use the adapter specific connection, fall back to the default connection
					String adapterConnectionName = channel.getAdapterType() + "_" + channel.getAdapterNamespace();
					TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"Use XI AF MS connection {0} to send this message.",
							new Object[] { adapterConnectionName });
					
					// A null connection is turned into an exception inside this try, so it also
					// triggers the fallback to CONNECTION_NAME. If the fallback throws or returns
					// null, that error leaves through the outer catch and nothing is sent.
					try
					{
						connection = connectionFactory.createConnection(adapterConnectionName);
						if (connection == null)
						{
							throw new ModuleException("XI AF MS returned null as connection");
						}
					}
					catch (Exception e)
					{
						TRACE.errorT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"Creation of XI AF MS connection {0} to send this message failed. "
								+ "Exception: {1}. Try to use default connection {2}",
							new Object[] { adapterConnectionName, e.toString(),
									CONNECTION_NAME });
						connection = connectionFactory.createConnection(CONNECTION_NAME);
						if (connection == null)
						{
							throw new ModuleException("XI AF MS returned null as connection");
						}
					}
			
					TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
						"XI AF MS connection {0} created.",
						new Object[] { connection.getName() });
		
				if (msMessage != null)
				{
					inputModuleData.setPrincipalData(process_sender(connection, moduleContext, msMessage));
				}
				else
				{
					inputModuleData.setPrincipalData(process_sender(connection, moduleContext, convertXMB2XIMessage(xmbMessage)));
				}
			}
			
			// The key is taken from whatever the helper returned: an adapter or synchronous
			// response, a system acknowledgement, or null. A null result, or an unlisted type such
			// as a LinkedList from a receiver adapter, adds no "audit.key". The direction comes
			// from the channel, not from the response.
			Object mo = inputModuleData.getPrincipalData();
			if (mo != null)
			{
				MessageKey auditkey = null;
				if (mo instanceof Message)
				{
					auditkey = new MessageKey(((Message) mo).getMessageId(), auditDirection);
				}
				else if (mo instanceof XMBMessage)
				{
					auditkey = new MessageKey(((XMBMessage) mo).getMessageId().toString(), auditDirection);
				}
				else if (mo instanceof XIMessage)
				{
					auditkey = new MessageKey(((XIMessage) mo).getMessageId(), auditDirection);
				}
				
				if (auditkey != null)
					inputModuleData.setSupplementalData("audit.key", auditkey);
			}
			
			
			if (TRACE.beLogged(Trace.SEVERITY_PATH))
				TRACE.exiting(SIGNATURE_PROCESS);
			
			// The same ModuleData instance is returned, with only its principal data replaced and
			// possibly the audit key added.
			return inputModuleData;
		}
		catch (ModuleException e)
		{
			// ModuleExceptions from this method or its helpers are rethrown unchanged, so their
			// text is kept.
			TRACE.catching(SIGNATURE_PROCESS, e);
			throw e;
		}
		catch (Exception e)
		{
			// Any other exception, including the plain Exceptions thrown by the helpers, is
			// wrapped so that callers only ever see a ModuleException.
			TRACE.catching(SIGNATURE_PROCESS, e);
			throw new ModuleException(e);
		}
	}

	/**
	 * Creates the MessageErrorData object which will be logged in the messaging
	 * system along with the message
	 * 
	 * @param msMessage
	 *            message which caused the error
	 * @param me
	 *            the exception
	 * @return the error data built from the exception and the message header
	 */
	private static MessageErrorData createMessageErrorData(Message msMessage,
			MessagingException me)
	{

		// Code, category, source and text are copied from the exception as is.
		String errorCategory = me.getErrorCategory();
		String errorCode = me.getErrorCode();
		String errorSource = me.getErrorSource();
		String errorText = me.getMessage();

		// A missing party, service or action becomes an empty string. The action's type is passed
		// as the action namespace.
		String fromParty = (msMessage.getFromParty() != null) ? msMessage
				.getFromParty().getName() : "";
		String toParty = (msMessage.getToParty() != null) ? msMessage
				.getToParty().getName() : "";
		String fromService = (msMessage.getFromService() != null) ? msMessage
				.getFromService().getName() : "";
		String toService = (msMessage.getToService() != null) ? msMessage
				.getToService().getName() : "";
		String action = (msMessage.getAction() != null) ? msMessage.getAction()
				.getName() : "";
		String actionNS = (msMessage.getAction() != null) ? msMessage
				.getAction().getType() : "";

		MessageErrorData messageErrorData = new MessageErrorDataImpl(errorCode,
				errorCategory, errorText, errorSource, fromParty, toParty,
				fromService, toService, action, actionNS, false);

		return messageErrorData;
	}

	/**
	 * Hands the message of a receiver channel to the File or JDBC adapter.
	 * 
	 * @param moduleContext
	 *            Module context information
	 * @param message
	 *            Message (version 3.0)
	 * @param channel
	 *            the receiver channel
	 * @return the response returned by the adapter
	 * @throws ModuleException
	 */
	private Object process_receiver(ModuleContext moduleContext, Message message, Channel channel)
			throws ModuleException, Exception, TransportException
	{
		// The helper's trace entries are recorded under the process signature.
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.entering(SIGNATURE_PROCESS, new Object[] {
					moduleContext, message });

		TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
				"ReceiverChannel '" + moduleContext.getChannelID() +"' called with xmbMessage");

		String ReceiverChannel = moduleContext.getChannelID();

		// The adapter service is chosen by the channel's adapter type. Any type other than File or
		// JDBC, for example "SOAP", is rejected with a ModuleException before any adapter is
		// called.
		Object obj = null;
		
		//get adapter type from CPA info
	
		if (channel.getAdapterType().equalsIgnoreCase(ADAPTER_TYPE_FILE))
		{
			obj = fileAdapter.callSapAdapter(ReceiverChannel, message);
		} else if (channel.getAdapterType().equalsIgnoreCase(ADAPTER_TYPE_JDBC)){
			obj = jdbcAdapter.callSapAdapter(ReceiverChannel, message);
		} else {
			throw new ModuleException("Unsupported adapter type of the receiver channel. Only File and JDBC receiver adapters can use CallSapAdapter module!");
		}


		// The adapter result is mapped by type. Null is passed through, an XMBMessage is wrapped
		// as an XIMessage, and an XIMessage or a LinkedList is returned unchanged.
		if (obj == null)
		{
			TRACE.exiting(SIGNATURE_PROCESS);
			return null;
		}
		else if (obj instanceof XMBMessage)
		{
			TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
			"Adapter returned type XMBMessage");
			
			//convert XMB message to XI message format to return it
			XIMessage xiMessageReturn = convertXMB2XIMessage((XMBMessage)obj);

			if (TRACE.beLogged(Trace.SEVERITY_PATH))
				TRACE.exiting(SIGNATURE_PROCESS);

			//return the response in the required format
			return  xiMessageReturn; 
			
		}
		else if (obj instanceof XIMessage)
		{
			TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
				"Adapter returned XI Message");

			XIMessage xiMessageReturn = (XIMessage)obj;
			
			if (TRACE.beLogged(Trace.SEVERITY_PATH))
				TRACE.exiting(SIGNATURE_PROCESS);

			//return the response in the required format
			return  xiMessageReturn; 
		}
		else if (obj instanceof LinkedList )
		{
			TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
			"Adapter returned type LinkedList");

			if (TRACE.beLogged(Trace.SEVERITY_PATH))
				TRACE.exiting(SIGNATURE_PROCESS);

			//the list is returned unchanged
			return  obj;  
		}
				

		// Reached only for a non-null result of any other type, which process wraps into a
		// ModuleException.
		throw new Exception("Unknown response type "
								+ obj.getClass().getName() + " from adapter");
	}
	
	
	/**
	 * @param xmbMessage the XMB message to wrap
	 * @return the matching XI message object carrying the XMB message
	 */
	private XIMessage convertXMB2XIMessage(XMBMessage xmbMessage) throws ModuleException
	{
		// Every value is read through the mo.Message view of the XMB message. Its message id
		// becomes the id of the wrapper, and its interface name and namespace become the action.
		IGUID guid = XMBMessageOperator.getMessageId((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
			
		//create the action from the interface of the XMB message
		Action action = new Action(XMBMessageOperator.getInterfaceName((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage),
									XMBMessageOperator.getInterfaceNamespace((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage));
			
		XIMessage xiMessage = null;
			
			try 
			{
				String senderService = XMBMessageOperator.getSenderService((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
				String receiverService = XMBMessageOperator.getReceiverService((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
				
				XMBParty rParty = XMBMessageOperator.getReceiverParty((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
	    		XMBParty sParty = XMBMessageOperator.getSenderParty((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
	    		
	    		// A missing sender or receiver party leaves the name null, which is handed to the
	    		// Party constructor as is. The service names are passed exactly as read.
	    		String senderParty = null;
	    		String receiverParty = null;
	    		
	    		if (sParty != null)
	    		{
	    			senderParty = sParty.getName();
	    		}
	    		
	    		if (rParty != null)
	    		{
	    			receiverParty = rParty.getName();
	    		}
	    		
				
				xiMessage = new XIMessage(guid,
								  	  new Party(senderParty),
								  	  new Party(receiverParty),
								  	  new Service(senderService),
								  	  new Service(receiverService),
								  	  action);
				
				// The XMB message is attached to the wrapper so that later steps can reach it
				// through getXMBMessage, such as the syncTimeout write in process_sender.
				xiMessage.setXMBMessage(xmbMessage);		
				
				return xiMessage;
				
			} 
			catch (MessagingException me) 
			{
				// A MessagingException raised inside this try is wrapped as a ModuleException; the
				// id and action reads above are outside it.
				TRACE.catching("Creating sync. response Message: ", me);
				throw new ModuleException(me);
			}		
	}

	/**
	 * Sends the message of a sender channel to the messaging system,
	 * synchronously for best effort messages, asynchronously otherwise.
	 * 
	 * @param connection
	 *            connection to the messaging system
	 * @param moduleContext
	 *            Module context information
	 * @param msMessage
	 *            Message (version 3.0)
	 * @return the synchronous response, the system acknowledgement or null
	 * @throws ModuleException
	 */
	private Message process_sender(Connection connection,
			ModuleContext moduleContext, Message msMessage)
			throws ModuleException, Exception, TransportException
	{
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.entering(SIGNATURE_PROCESS, new Object[] {
					connection, moduleContext, msMessage });

		TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
				"senderChannel '" + moduleContext.getChannelID() +"' called");

		// The features start with their defaults. Principal propagation and disabled caching are
		// switched on below only when configured.
		MessageProcessingFeatures mpfs = new MessageProcessingFeatures();

		Boolean isPPOn = Boolean.FALSE;
		// Reading the principal propagation configuration for a server side
		// agreement for the appropriate sender channel.
		// This configuration is used to set the corresponding
		// MessageProcessingFeature "PrincipalPropagation".
		try
		{
			// Principal propagation comes from the inbound binding that matches the sender
			// channel's adapter type and namespace plus the message's parties, services and
			// action. A missing binding is only logged as info. Any other error, such as a null
			// party on the message or a non-Boolean value, is logged as a warning. In every one of
			// these cases the message is still sent, without principal propagation.
			CPALookupManager lookupManager = CPAFactory.getInstance().getLookupManager();
			String channelID = moduleContext.getChannelID();
			Channel senderChannel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelID);
			
				Binding binding = CPAFactory.getInstance().getLookupManager().getBinding(
					senderChannel.getAdapterType(),
					senderChannel.getAdapterNamespace(),
					Direction.INBOUND,
					msMessage.getFromParty().getName(),
					msMessage.getFromService().getName(),
					msMessage.getToParty().getName(),
					msMessage.getToService().getName(),
					msMessage.getAction().getName(),
					msMessage.getAction().getType());
				
				 isPPOn = (Boolean) binding.getValue("propagatePrincipal"); 

		}
		catch (CPAObjectException e)
		{
			// The Information is only an information if there is no agreement for the given criteria
			TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
				e.toString());
		}
		catch (Exception e)
		{
			// Log a warning that principal propagation is switched off
			TRACE.catching("Error reading the principal propagation " + "agreement configuration.", e);
			TRACE.warningT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
				"Due to an error during configuration reading principal propagation is switched off!");
		}

		// Boolean.TRUE.equals also treats a null value from the binding as off.
		if (Boolean.TRUE.equals(isPPOn))
		{
			// Turn on the principal propagation only if the agreement enables it
			mpfs.enablePrincipalPropagation();

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
					"senderChannel is using Principal Propagation");
			}
		}
		
		Message response = null;

		try
		{
			// Best-effort delivery is the synchronous case: call waits for the response and
			// returns it. Every other delivery semantics is handled asynchronously with send.
			if (msMessage.getDeliverySemantics() == DeliverySemantics.BestEffort)
			{
				//--- checking if timeout exists in XI AF Module context data
				long timeoutInMSec = 1200000l; // default: 20 minutes
				// syncTimeout takes precedence over timeout, and both are given in milliseconds.
				// For example, "5" is raised to 10, "30000" stays 30000, and with neither set the
				// default of 1200000 is kept. An empty syncTimeout does not fall back to timeout
				// and keeps the default. A non-numeric value throws NumberFormatException, which
				// the catch below reports as a ModuleException.
				String strTimeout = moduleContext.getContextData("syncTimeout", true);
				if (strTimeout == null)
				{
					// fall back to the "timeout" parameter
					strTimeout = moduleContext.getContextData("timeout", true);
				}

				if ((strTimeout != null) && (strTimeout.length() > 0))
				{
					timeoutInMSec = Long.parseLong(strTimeout);
					if (timeoutInMSec < 10l)
					{
						timeoutInMSec = 10l; // minimum: 10 msec
					}
				}
				// ---

				// write the timeout as syncTimeout into the system header of the XMB message
				if (msMessage instanceof XIMessage)
				{
					// Only for an XIMessage is the effective timeout also written into the system
					// header of its XMB message, under the general namespace, before the call is
					// made.
					com.sap.aii.af.sdk.xi.mo.Message mo = (com.sap.aii.af.sdk.xi.mo.Message) ((XIMessage) msMessage).getXMBMessage();
					DynamicConfiguration sys = XMBMessageOperator.getSystemHeader(mo, true);
					sys.put("http://sap.com/xi/XI/Message/30/general", "syncTimeout", Long.toString(timeoutInMSec));
				}
				
				//sync scenario, timeout needed
				response = connection.call(msMessage, timeoutInMSec, mpfs);		

				TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
					"senderChannel '" + moduleContext.getChannelID() +"': sync. call to messaging with timeout " + timeoutInMSec + " msecs");
			}
			else
			{
				//--- read the context data parameter, disable caching of message in mp or not?
				String strDisableCaching = moduleContext.getContextData("disableCaching");
				// Only "true", in any letter case, disables caching; any other value or none keeps
				// the default.
				if (strDisableCaching != null && strDisableCaching.equalsIgnoreCase("true"))
				{
					mpfs.disableCaching();
				}
				
				//async Scenario -> no timeout needed
				try
				{
					connection.send(msMessage, mpfs);
				}
				catch (DuplicateMessageException e)
				{
					// A duplicate is ignored only when ignoreDuplicate is "true" in any letter
					// case; otherwise it goes to the catch below. After an ignored duplicate the
					// flow continues as if the message had been sent, so a system acknowledgement
					// can still be generated.
					boolean ignoreDuplicate = Boolean.valueOf(moduleContext.getContextData("ignoreDuplicate")).booleanValue();
					
					if (ignoreDuplicate)
					{
						TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
							"ignoring duplicate: " + e);
					}
					else
						throw e;
				}
				
				TRACE.infoT(SIGNATURE_PROCESS,Categories.ADAPTER_APPL_ROOT,
					"senderChannel '" + moduleContext.getChannelID() +"': async. call to messaging done");
				
				// Unless generateSysAck is "true", the response stays null, and process then sets
				// null as the principal data.
				boolean generateSysAck = Boolean.valueOf(moduleContext.getContextData("generateSysAck")).booleanValue();
				
				//async returns null unless a system ack is configured
				if (generateSysAck)
				{
					//create System ack
					response = createSysAck(msMessage);
				}
			}

			return response;
		}
		catch (Exception e)
		{			
			// Every failure in the send step ends here and is rethrown as a ModuleException with
			// the original as its cause, including an unignored duplicate and a bad timeout value.
			// For example, channel name "C" with ID "42" gives "Sender Channel 'C' (ID: 42):
			// Catching exception calling messaging system". With no name only the ID is shown, and
			// with neither only the last sentence remains.
			TRACE.catching(SIGNATURE_PROCESS, e);

			// prepare error message and throw ModuleException
			StringBuilder errorDetails = new StringBuilder();

			String channelName = moduleContext.getContextData("Channel", true);
			String channelID = moduleContext.getChannelID();
			
			
			if ((channelName != null) && (channelName.length() > 0))
			{
				errorDetails.append("Sender Channel '").append(channelName)
					.append('\'')
					.append((channelID != null) && (channelID.length() > 0) ? (" (ID: " + channelID + ")") : "")
					.append(": ");
			}
			else if (channelID != null)
			{
				errorDetails.append("Sender Channel '").append(channelID).append("': ");
			}

			errorDetails.append("Catching exception calling messaging system");

			throw new ModuleException(errorDetails.toString(), e);
		}
	}

	/**
	 * Builds a synchronous system acknowledgement with status OK that refers to the original
	 * message id and swaps the two ends: the original receiver party and service become the
	 * sender. It keeps the original action and is wrapped as an XIMessage like any other XMB
	 * message. The original must have both parties, both services and an action, and its id must
	 * parse as a GUID; otherwise the exception reaches the catch in process_sender.
	 */
	private Message createSysAck(Message msMessage) throws Exception {
		
		//creating xmb system ack
       com.sap.aii.af.sdk.xi.mo.Message xmback = (com.sap.aii.af.sdk.xi.mo.Message) XMBMessageOperator.createXMBMessage();
       XMBMessageOperator.setMessageClass(xmback, MessageClass.SYSTEM_ACK);
       XMBMessageOperator.setProcessingMode(xmback, ProcessingMode.SYNCHRONOUS);
       XMBMessageOperator.setRefToMessageId(xmback, GUIDFactory.getInstance().parseGUID(msMessage.getMessageId()));
       
       // Take toParty, toService, fromParty, fromService
		XMBMessageOperator.setSender(xmback, msMessage.getToParty().getName(),
				PARTY_AGENCY_DEFAULT,
				PARTY_SCHEME_DEFAULT,
				msMessage.getToService().getName()); 
		
		XMBMessageOperator.setReceiver(xmback, msMessage.getFromParty().getName(),
				PARTY_AGENCY_DEFAULT,
				PARTY_SCHEME_DEFAULT,
				msMessage.getFromService().getName());
		
		XMBMessageOperator.setInterface(xmback, msMessage.getAction().getName(), msMessage.getAction().getType());
		
       XMBMessageOperator.setAckStatus(xmback, AckStatus.OK);
    
       
       //creating xi message format and set xmb
       XIMessage xiack = convertXMB2XIMessage((XMBMessage) xmback);

       return xiack;
	}
}
