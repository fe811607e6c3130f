package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Adapter module that reads the application payload of an XMB message and writes it back; convert
 * is never called from process.
 */
public class ConvertcsvBean implements SessionBean, Module {

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/ConvertcsvBean.java#1 $";

	private final static Trace TRACE = new Trace(VERSION_ID);

	private Profile xmbProfile;
	private final String CONNECTION_FACTORY = "MessagingConnectionFactory";
	private final String CONNECTION_NAME = "AFW";
	private final String PARTY_SCHEME_DEFAULT = "XIParty";
	private final String PARTY_AGENCY_DEFAULT = "http://sap.com/xi/XI";

	// Method signatures used in the trace output
	final String SIGNATURE_CREATE = "ejbCreate()";
	final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

	private SessionContext myContext;

	public ConvertcsvBean() {
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// The following methods are required by the SessionBean interface.
	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 @case
	 Called before the container removes the bean.
	 */
	public void ejbRemove()
	{
	}

	/**
	 @case
	 Called upon activation of the bean so the bean can acquire its resources.
	 */
	public void ejbActivate()
	{
	}

	/**
	 @case
	 Called upon passivation of the bean so the bean's resources can be released.
	 */
	public void ejbPassivate()
	{
	}

	/**
	 @req
	 Stores the session context.
	 @case
	 Called from the container when the bean instance is created.

	 @param context The context for the session bean.
	 */
	public void setSessionContext(SessionContext context)
	{
		// The context is stored but not read anywhere in this class.
		myContext = context;
	}

	/**
	 @req
	 Implement the functionality of <code>ejbCreate()</code>.
	 @case
	 Called from the EJB container to create an instance of this SessionBean.
	 Get the Profile for XML Messaging.

	 @throws javax.ejb.CreateException
	 */
	public void ejbCreate() throws javax.ejb.CreateException
	{
		try
		{
			// The profile is resolved once per bean instance; if that fails, the instance is not
			// created.
			xmbProfile = Profile.getInstance("http://sap.com/xi/XI/Message/30");
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE_CREATE, e);
			// Only the text of the cause is passed on; the original exception reaches only the
			// trace.
			throw new javax.ejb.CreateException(e.toString());
		}
	}

	/**
	 @req Implementation of the mandatory method <code>process</code>.
	 @return The data structure containing the processed document.
	 @case
	 Deployed by the container.
	 Extracts the xmbMessage from the module data.
	 Reads the application payload and puts it back to the message.

	 @param moduleContext used to get more information about the module
	 the channel in which it runs and so, collect all parameters
	 setted there.
	 @param inputModuleData the data to process in the module
	 @throws ModuleException if any error occurred. This is the exception thrown from the process
	 method signature
	 */
	@Override
	public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException
	{

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE_PROCESS, new Object[] { moduleContext, inputModuleData });
		}

		try
		{
			XMBMessage xmbMessage = null;
			XMBPayload xmbPayload = null;

			LookupManager lookupManager = LookupManager.getInstance();
			String channelId = moduleContext.getChannelID();
			// The channel is looked up before the message is examined; a lookup failure aborts
			// process before any payload is touched.
			Channel channel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelId);

			////////////////////////////////////////////////////
			// Extract the xiMessage from the ModuleData object.
			// The ModuleData object is used to exchange data between the single modules.
			///////////////////////////////////////////////////

			Object obj = inputModuleData.getPrincipalData();
			// An XMBMessage is used directly; an XIMessage is unwrapped to its XMBMessage; any
			// other type ends processing.
			if (obj instanceof XMBMessage)
			{
				xmbMessage = (XMBMessage) obj;

				TRACE.infoT(SIGNATURE_PROCESS, Categories.ADAPTER_APPL_ROOT, "module data: xmbMessage object found as input");

			}

			else
			{
				TRACE.debugT(SIGNATURE_PROCESS, Categories.ADAPTER_APPL_ROOT, "module data: no xmb message object");

				if (obj instanceof XIMessage)
				{
					TRACE.infoT(SIGNATURE_PROCESS, Categories.ADAPTER_APPL_ROOT, "module data: XIMessage object found as input");
					// convert the message to object xmbMessage
					XIMessage xiMessage = (XIMessage) obj;
					xmbMessage = xiMessage.getXMBMessage();
					TRACE.infoT(SIGNATURE_PROCESS, Categories.ADAPTER_APPL_ROOT, "xmbMessage object created from input message type");
				}
				else
				{
					// A null principal data fails on getClass here with a NullPointerException,
					// which is then wrapped as a ModuleException.
					TRACE.errorT(SIGNATURE_PROCESS, Categories.ADAPTER_APPL_ROOT, "module data: no XIMessage object, no valid object type {0} - must quit", new Object[]
						{ obj.getClass().getName() });
					throw new Exception("invalid message format object " + obj.getClass().getName() + " found");
				}
			}

			//trace current channel
			TRACE.debugT(SIGNATURE_PROCESS, Categories.ADAPTER_APPL_ROOT, "Channel '" + channel.getChannelName() + "', Direction '"
					+ ((channel.getDirection() == Direction.OUTBOUND) ? "OUTBOUND" : "INBOUND") + "' processed");

			//
			// Getting Payload
			byte[] in = null;
			// Only the payload of type APPLICATION is taken; other payloads of the message are not
			// touched.
			xmbPayload = XMBMessageOperator.getPayload((Message) xmbMessage, PayloadType.APPLICATION);

			xmbPayload.getContentType();
			// These arrays are set up but not read.
			boolean tbc[] = new boolean[1];
			int istoken[] = new int[1];

			// get binary content
			if (xmbPayload.getType() == 2)
			{
				in = ((Binary) xmbPayload.getContent()).getBytes();
			}
			//get char data
			else
			{
				in = ((String) xmbPayload.getContent()).getBytes("UTF-8");
			}

			//put the payload back to the message
			XMBMessageOperator.addPayload((Message) xmbMessage, xmbPayload);

			// For an XIMessage input, the updated XMBMessage is put back into the wrapper, so the
			// same object returned as principal data carries it.
			if (obj instanceof XIMessage)
			{
				((XIMessage) obj).setXMBMessage(xmbMessage);
			}
			inputModuleData.setPrincipalData(obj);
			if (TRACE.beLogged(Trace.SEVERITY_PATH))
			{
				TRACE.exiting(SIGNATURE_PROCESS);
			}

			return inputModuleData;
		}
		catch (ModuleException ex1)
		{
			// A ModuleException is rethrown as it is so it is not wrapped twice; all other
			// exceptions are wrapped below.
			TRACE.catching(SIGNATURE_PROCESS, ex1);
			throw ex1;
		}
		catch (Exception ex)
		{
			TRACE.catching(SIGNATURE_PROCESS, ex);
			throw new ModuleException(ex);
		}
	}

	/**
	 * Returns null for any input; the argument is ignored.
	 */
	public byte[] convert(byte[] in)
	{

		byte out[] = null;

		return out;

	}
}
