/*
 * Copies the attributes of each message attachment into the message's dynamic configuration, keyed
 * "Part[index].name" under a configurable namespace. process takes the message from the principal
 * data, reads "requiredHeaders" (blank means ALL) and "dcNamespace" from the module context,
 * stores the namespace in the dcNamespace field, and then addDCHeaders writes the entries under
 * that namespace. The same ModuleData object is returned; any exception leaves as a
 * ModuleException.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class MultipartHeaderBean implements SessionBean, Module {

	private static final long serialVersionUID = -71585596349203107L;

	/**
	 * Trace id.
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/MultipartHeaderBean.java#1 $";

	/**
	 * Trace object.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

	/**
	 * Default DC namespace to store the headers
	 */
	private String dcNamespace = "http://sap.com/xi/XI/System/Mail";

	/** SessionContext. */
	protected SessionContext myContext;

	public void ejbActivate() throws EJBException, RemoteException {

	}

	public void ejbPassivate() throws EJBException, RemoteException {

	}

	public void ejbRemove() throws EJBException, RemoteException {
		myContext = null;

	}

	public void setSessionContext(SessionContext ctx) throws EJBException,
	RemoteException {
		myContext = ctx;

	}

	public void ejbCreate() throws CreateException {

	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.mp.module.Module#process(com.sap.aii.af.lib.mp.module.ModuleContext, com.sap.aii.af.lib.mp.module.ModuleData)
	 */
	public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
	throws ModuleException {

		// Local label for the entry, catching, throwing and timing traces; the "no message found"
		// and empty-message traces use SIGNATURE_PROCESS instead.
		String SIGNATURE = "process(ModuleContext moduleContext, ModuleData inputModuleData)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { moduleContext,
					inputModuleData });
		}

		long startTime = System.currentTimeMillis();

		ModuleData outputModuleData = inputModuleData;

		try {
			Object obj = inputModuleData.getPrincipalData();

			Message incomingMessage = null;

			if (obj instanceof XIMessage) {
				incomingMessage = (Message) ((XIMessage) obj).getXMBMessage();
			}
			else if (obj instanceof MessageContext) {
				incomingMessage = ((MessageContext) obj).getMessage();
			} else {
				TRACE.warningT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT,
				"no message found");
			}

			if (incomingMessage != null) {

				String requiredHeaders = moduleContext.getContextData("requiredHeaders");
				// Missing or blank settings select every attribute; uppercasing with the English
				// locale lets "all" or "All" match too.
				if(requiredHeaders == null || requiredHeaders.trim().length() == 0) {
					requiredHeaders = "ALL";
				}
				requiredHeaders = requiredHeaders.trim().toUpperCase(Locale.ENGLISH);


				// This changes the bean field; a call that gives no namespace resets it to the
				// default namespace.
				String sNamespace = moduleContext.getContextData("dcNamespace");
				if(sNamespace != null) {
					setDcNamespace(sNamespace);
				} else {
					setDcNamespace("http://sap.com/xi/XI/System/Mail");
				}

				addDCHeaders(incomingMessage,requiredHeaders);

			}
			else {
				TRACE.infoT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT,
				"Multipart Header: message is empty");


			}



		} catch (Exception e) { // global catch block

			TRACE.catching(SIGNATURE,e);
			String mesg = e.getMessage();

			// The original exception is wrapped twice, with its message text kept as the
			// ModuleException message.
			MessagingException re = new MessagingException(e);

			// throw ModuleException
			ModuleException me = new ModuleException(mesg, re);

			TRACE.throwing(SIGNATURE,me);

			// The elapsed time is traced on the failure path as well as before the normal return.
			TRACE.debugT(SIGNATURE,
			"Time taken to process this module 'MultipartHeaderBean' is:" + (System.currentTimeMillis() - startTime));

			throw me;
		}

		TRACE.debugT(SIGNATURE,
				"Time taken to process this module 'MultipartHeaderBean' is:" + (System.currentTimeMillis() - startTime));

		return outputModuleData;

	}


	/**
	 * Writes one entry per attachment attribute whose name and value are both non-null, either all
	 * of them or only those whose names appear in the list.
	 */
	private void addDCHeaders (Message incomingMessage, String requiredHeaders) {

		HashSet hashSet = null;

		DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(
				incomingMessage, true);

		int count = incomingMessage.numberOfAttachments();
		if(!requiredHeaders.equalsIgnoreCase("ALL")) {

			// Names are split on any run of commas and whitespace: "SUBJECT, FROM  TO" gives
			// SUBJECT, FROM and TO; a leading separator adds an empty name, which matches nothing.
			Pattern p = Pattern.compile("[\\,\\s]+");

			hashSet = new HashSet();

			String[] sHeaders = p.split(requiredHeaders);

			for (int i = 0; i < sHeaders.length; i++) {
				hashSet.add(sHeaders[i].toUpperCase(Locale.ENGLISH));
			}
		}

		// Attachments are indexed from 0, so attribute "Content-Type" on the second attachment
		// becomes key "Part[1].Content-Type".
		for (int i = 0; i < count; i++) {

			Attachment att = incomingMessage.getAttachment(i);
			Enumeration attributes = att.getAttributes();

			while (attributes.hasMoreElements()) {
				Object attribute = attributes.nextElement();

				if (attribute instanceof AttachmentAttribute) {
					AttachmentAttribute attr = (AttachmentAttribute) attribute;
					String sName = attr.getName();
					String sVal = attr.getValue();
					if (sName != null && sVal != null) {
						// Both sides are uppercased, so attribute names match the list regardless
						// of case.
						if( requiredHeaders.equalsIgnoreCase("ALL") || (hashSet != null && hashSet.contains(sName.toUpperCase(Locale.ENGLISH)))) {
							dc.put(dcNamespace,
									"Part[" + i + "]."+ sName,sVal);
						}
					}
				}
			}
		}
	}


	/**
	 * @return the dcNamespace
	 */
	public String getDcNamespace() {
		return dcNamespace;
	}

	/**
	 * @param dcNamespace the dcNamespace to set
	 */
	public void setDcNamespace(String dcNamespace) {
		this.dcNamespace = dcNamespace;
	}

}
