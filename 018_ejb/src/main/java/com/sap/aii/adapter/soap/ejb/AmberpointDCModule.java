/*
 * An EJB adapter module that, for each message, writes receiver settings into the message's
 * dynamic configuration header under the SOAP namespace: SOAP action, charset, target URL,
 * transport protocol and client address. It looks up the channel through CPA and loads that
 * channel's module parameters into a static table. It then reads channel and module parameters,
 * optionally through a ValueDecoder. When dcTransport and enableDynConfigReceiver are both on and
 * the message arrived with a header, extractDynamicConfiguration fills dcparams, whose entries
 * take precedence over the channel's SOAP action and target URL. Each step writes an audit log
 * entry, and any failure is rethrown as ModuleException.
 */
package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.srt.EndpointSelectorFixed;
import com.sap.aii.af.sdk.xi.srt.FixedValueMessageEval;
import com.sap.aii.af.sdk.xi.srt.MessageEval;
import com.sap.aii.af.sdk.xi.util.ValueDecoder;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class AmberpointDCModule implements SessionBean, Module {
	private static final long serialVersionUID = -71585596349203108L;
	private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/AmberpointDCModule.java#1 $";
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
	private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/SOAP";
	private static final String SOAP_CHARSET = "utf-8";
	private static final String RECEIVER_SOAPACTION = "RcvrSOAPAction";
	private static final String RECEIVER_CHARSET = "RcvrCharset";
	private static final String RECEIVER_TARGETURL = "RcvrTargetURL";
	private static final String RECEIVER_TRANSPORTPROT = "RcvrTransportProtocol";
	private static final String RECEIVER_CLIENTADDR = "RcvrClientAddr";
	/**
	 * Static, so it is shared by all bean instances and channels. It is cleared and refilled with
	 * the current channel's module parameters on each call.
	 */
	private static final Hashtable<String, String> moduleConfigsTable = new Hashtable<String, String>();
	private static final String XHEADERNAME = "XHeaderName";
	/**
	 * Channel parameter keys read only when dcTransport is true. Each one holds a header name that
	 * replaces the matching XHeaderNameN key during extraction.
	 */
	private static final String[] XHEADERNAMES = { "XHeaderName1", "XHeaderName2", "XHeaderName3" };

	/**
	 * Instance field that is cleared at the start of each message, so values read for one message
	 * do not apply to later messages handled by the same bean instance.
	 */
	Map dcparams = new HashMap();

	/**
	 * The bean holds no resources, so the lifecycle callbacks have nothing to do.
	 */
	public void ejbActivate() throws EJBException, RemoteException {

	}

	public void ejbPassivate() throws EJBException, RemoteException {

	}

	public void ejbRemove() throws EJBException, RemoteException {

	}

	public void ejbCreate() throws CreateException {

	}

	public com.sap.aii.af.lib.mp.module.ModuleData process(
			com.sap.aii.af.lib.mp.module.ModuleContext mctxt,
			com.sap.aii.af.lib.mp.module.ModuleData inputModuleData)
			throws ModuleException {
		TRACE.entering(SIGNATURE_PROCESS, new Object[] { mctxt,
				inputModuleData });

		// The input object is returned as is. All changes are made in place on the message's
		// dynamic configuration.
		ModuleData outputModuleData = inputModuleData;
		String midstr = null;

		try {
			boolean noDCheader = false;
			dcparams.clear();
			Object obj = inputModuleData.getPrincipalData();
			com.sap.aii.af.sdk.xi.mo.Message incomingMessage = null;
			com.sap.aii.af.sdk.xi.mo.MessageContext messagecontext = null;

			// initialize midstr
			if (obj instanceof com.sap.aii.adapter.xi.ms.XIMessage) {

				incomingMessage = (Message) ((com.sap.aii.adapter.xi.ms.XIMessage) obj)
						.getXMBMessage();
				messagecontext = new MessageContext(incomingMessage);
				midstr = XMBMessageOperator.getMessageId(incomingMessage)
						.toString();
			} else if (obj instanceof MessageContext) {
				messagecontext = (MessageContext) obj;
				incomingMessage = ((MessageContext) obj).getMessage();
				midstr = XMBMessageOperator.getMessageId(incomingMessage)
						.toString();
			} else {
				TRACE.warningT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT, "no message found");
			}

			// audit logging
			addAuditLogEntry(
					midstr,
					com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
					com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
					"SOAP: Enter AmberpointDCBean ");

			if (null != incomingMessage) {
				DynamicConfiguration dc = XMBMessageOperator
						.getDynamicConfiguration(incomingMessage);
				
				// no dynamic configuration header present: create an empty one
				if (dc == null) {
					// The flag is recorded before an empty header is created, because a header
					// made here has nothing to extract.
					noDCheader = true;
					dc = XMBMessageOperator.getDynamicConfiguration(incomingMessage, true); 
				}

				// get channel ID
				String chid = mctxt.getChannelID();
				TRACE.infoT(SIGNATURE_PROCESS,
								ModuleCategories.SAP_MODULE_ROOT, "set up channel "
										+ chid);

				// get channel
				com.sap.aii.af.service.administration.api.cpa.CPALookupManager lookupmanager = com.sap.aii.af.service.administration.api.cpa.CPAFactory
						.getInstance().getLookupManager();
				com.sap.aii.af.service.cpa.Channel chan = lookupmanager
						.getCPAObject(
								com.sap.aii.af.service.cpa.CPAObjectType.CHANNEL,
								chid);

				//Initialize moduleConfiguration table
				createModuleConfigurationList(chid);
				// get direction
				com.sap.aii.af.service.cpa.Direction dir = chan.getDirection();
				TRACE.infoT(SIGNATURE_PROCESS,
								ModuleCategories.SAP_MODULE_ROOT, "set up channel direction "
										+ dir);
				// createModuleConfigurationList must run before any getConfigParaOptional call
				// below, since that method reads only the static table it fills.
				String partyname = chan.getParty();
				String servicename = chan.getService();
				String channelname = chan.getChannelName();

				// dctransport
				boolean dctransport = Boolean.valueOf(
						getParaOptional(chan, "dcTransport", "false", null))
						.booleanValue();
				// Both flags default to "false". Boolean.valueOf is true only for "true" in any
				// letter case.
				boolean dcreceiver = Boolean.valueOf(
						getParaOptional(chan, "enableDynConfigReceiver",
								"false", null)).booleanValue();

				// get the custom header names when dctransportheader enabled
				Map dcheaders = null;

				if (dctransport) {

					dcheaders = new HashMap();

					for (int i = 0; i < XHEADERNAMES.length; i++) {
						String name = getParaOptional(chan, XHEADERNAMES[i],
								null, null);

						// Unset or empty names are left out, so those XHeaderNameN keys keep their
						// own names during extraction.
						if (name != null)
							dcheaders.put(XHEADERNAMES[i], name);
					}
				}

				// fill the dcparams from dynamicconfiguration Map
				if (dcreceiver && dctransport && !noDCheader) {
					
					// dcparams is filled only when both flags are on and the header came with the
					// message; otherwise it stays empty after the clear above.
					extractDynamicConfiguration(messagecontext, dcheaders);
				}

				// create decoder
				boolean valueencoded = Boolean.valueOf(
						getConfigParaOptional("value.encoded", "false", null))
						.booleanValue();
				// The decoder is built only when the module parameter value.encoded is true. The
				// parameter readers then decode every value they return, defaults included.
				ValueDecoder vdec = valueencoded ? createValueDecoder(chid,
						partyname, servicename, channelname) : null;

				// SOAP action
				com.sap.aii.af.sdk.xi.srt.MessageEval actionFinder = AmberpointDCModule
						.createActionFinder(chan, vdec);
				String soapaction = null;

				// An incoming SOAPAction entry in dcparams wins. Otherwise the action is the
				// channel's XMBWS.DefaultSOAPAction returned by the fixed-value evaluator.
				if (null != actionFinder && null != messagecontext
						&& dcparams.get("SOAPAction") == null) {
					soapaction = (String) actionFinder.eval(messagecontext);

					// replace turns every quote into a space and trim then drops the outer ones.
					// For example, "\"urn:op\"" becomes "urn:op", and "\"a\"b\"" becomes "a b".
					if (null != soapaction && soapaction.startsWith("\"")
							&& soapaction.endsWith("\"")) {
						String trimSoapaction = soapaction.replace(
								'\"', ' ').trim();
						soapaction = trimSoapaction;
					}
				} else if (dcparams.get("SOAPAction") != null) {
					soapaction = (String) dcparams.get("SOAPAction");
				} else {
					soapaction = null;
				}
				dc.put("http://sap.com/xi/XI/System/SOAP",
						"RcvrSOAPAction", soapaction);
				TRACE.debugT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT,
						"Set the SOAP action: " + soapaction);
				// audit logging
				addAuditLogEntry(midstr,
						com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
						com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
						"Set the SOAP Action :" + soapaction);

				// set the charset
				String xmlenc = getConfigParaOptional("XMBWS.XMLEncoding",
						null, vdec);
				// The charset comes from the module parameter XMBWS.XMLEncoding and falls back to
				// utf-8 when that parameter is unset or empty.
				String charset = xmlenc == null ? "utf-8" : xmlenc;
				dc.put("http://sap.com/xi/XI/System/SOAP",
						"RcvrCharset", charset);
				TRACE.debugT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT,
						"Set the charset: " + charset);
				// audit logging
				addAuditLogEntry(midstr,
						com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
						com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
						"Set the charset :" + charset);

				// get target URL
				String targeturl = null;

				// A TServerLocation value from the incoming header, stored as $DC_SERVER_URL,
				// overrides the channel's XMBWS.TargetURL.
				if (dcparams.get("$DC_SERVER_URL") != null) {
					targeturl = (String) dcparams.get("$DC_SERVER_URL");
				} else {
					targeturl = getParaOptional(chan, "XMBWS.TargetURL", null,
							vdec);
				}

				// set the target URL
				EndpointSelectorFixed ep = new EndpointSelectorFixed(targeturl);
				dc.put("http://sap.com/xi/XI/System/SOAP",
						"RcvrTargetURL", targeturl);
				TRACE.debugT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT,
						"Set the target URL: " + targeturl);
				// audit logging
				addAuditLogEntry(midstr,
						com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
						com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
						"Set the Target url :" + targeturl);

				// set the transport protocol
				if (null != ep) {
					dc.put("http://sap.com/xi/XI/System/SOAP",
							"RcvrTransportProtocol", ep.getEndpoint()
									.getScheme());
					TRACE.debugT(SIGNATURE_PROCESS,
							ModuleCategories.SAP_MODULE_ROOT,
							"Set the transport protocol: "
									+ ep.getEndpoint().getScheme());
					//audit logging
					addAuditLogEntry(midstr,
							com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
							com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
							"Set the Transport protocol :"
									+ ep.getEndpoint().getScheme());
				}

				// set the client address
				dc.put("http://sap.com/xi/XI/System/SOAP",
						"RcvrClientAddr", InetAddress.getByName(null)
								.toString());
				// InetAddress.getByName(null) returns the loopback address, and toString gives the
				// host/address form, for example localhost/127.0.0.1.
				TRACE.debugT(SIGNATURE_PROCESS,
						ModuleCategories.SAP_MODULE_ROOT,
						"Set the client address: "
								+ InetAddress.getByName(null));
				// audit logging
				addAuditLogEntry(midstr,
						com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
						com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
						"Set the Client address :"
								+ InetAddress.getByName(null));
			}
			// audit logging
			addAuditLogEntry(
					midstr,
					com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
					com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS,
					"SOAP: AmberpointDCBean exit ");
			return outputModuleData;
		} catch (Exception e) {
			// Every exception, including lookup and module configuration failures, is traced,
			// written to the audit log as ERROR and rethrown wrapped as ModuleException.
			TRACE.catching(SIGNATURE_PROCESS, e);
			ModuleException me = new ModuleException(e.getMessage(), e);
			TRACE.throwing(SIGNATURE_PROCESS, me);

			// audit logging
			addAuditLogEntry(
					midstr,
					com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND,
					com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.ERROR,
					"Error :" + e.getMessage());

			throw me;
		}
	}

	/**
	 * The evaluator returns the same configured default action for every message, or null when
	 * XMBWS.DefaultSOAPAction is unset.
	 */
	protected static MessageEval createActionFinder(Channel chan,
			ValueDecoder vdec) {
		String defaultaction = getParaOptional(chan, "XMBWS.DefaultSOAPAction",
				null, vdec);
		return new FixedValueMessageEval(defaultaction);
	}

	/**
	 * Sets the session context.
	 */
	public void setSessionContext(SessionContext context)
			throws EJBException, RemoteException {

	}

	/**
	 * An empty value counts as unset. A CPAException is printed and also counts as unset, so the
	 * default is used. Keys ending in Password are masked in the trace. Decoding is applied after
	 * the default is chosen.
	 */
	protected static String getParaOptional(Channel chan, String key,
			String deflt, ValueDecoder vdec) {

		boolean hidden = key.endsWith("Password");
		String value = null;

		try {
			value = chan.getValueAsString(key);
		} catch (CPAException e) {
			e.printStackTrace();
		}
		if (value != null && value.length() == 0)
			value = null;
		TRACE.infoT(SIGNATURE_PROCESS,
				ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key
						+ " [" + deflt + "] as "
						+ (hidden ? "********" : value));

		if (value == null)
			value = deflt;

		return (vdec == null) ? value : vdec.decode(value);
	}

	/**
	 * Walks only the keys in the SOAP namespace. Recognised names go into dcparams, and all other
	 * keys are ignored.
	 */
	private void extractDynamicConfiguration(
			com.sap.aii.af.sdk.xi.mo.MessageContext mc, Map dcheaders) {

		DynamicConfiguration dc = XMBMessageOperator
				.getDynamicConfiguration(mc.getMessage());

		if (dc == null)
			return;

		for (Iterator keys = dc.getKeys("http://sap.com/xi/XI/System/SOAP"); keys
				.hasNext();) {
			DynamicConfiguration.Key pkey = (DynamicConfiguration.Key) keys
					.next();
			String pval = dc.get(pkey);
			String pname = pkey.getName();

			if (pname.startsWith("XHeaderName") && dcheaders != null) {
				String hval = (String) dcheaders.get(pname);

				// An XHeaderNameN key with a configured header name becomes THeader plus that name
				// in upper case. For example, XHeaderName1 configured as myhdr becomes
				// THeaderMYHDR.
				if (hval != null) {
					pname = "THeader" + hval.toUpperCase(Locale.ENGLISH);
				}
			}

			if (pname.equals("TServerLocation")) {
				dcparams.put("$DC_SERVER_URL", pval);
			} else if (pname.startsWith("THeader")) {
				// The 7-character THeader prefix and any trailing [...] suffix are cut off. For
				// example, THeaderSOAPAction gives SOAPAction, and THeaderFOO[2] gives FOO.
				int npos = pname.endsWith("]") ? pname.indexOf('[') : pname
						.length();
				dcparams.put(pname.substring(7, npos), pval);
			}
		}
	}
	//Reading Module Configurations from CPA Table and store in table moduleConfigsTable

	private void createModuleConfigurationList(String channelId)
			throws com.sap.aii.af.lib.mp.module.ModuleException {

		com.sap.aii.af.service.cpa.ModuleConfig module;
		java.util.LinkedList<com.sap.aii.af.service.cpa.ModuleConfig> moduleConfig;
		int index;

		try {
			// get module configuration
			com.sap.aii.af.service.administration.api.cpa.CPALookupManager lookupmanager = com.sap.aii.af.service.administration.api.cpa.CPAFactory
					.getInstance().getLookupManager();
			// A stopped channel or any other CPA failure is traced under its own key and rethrown
			// as ModuleException, which process wraps again.
			moduleConfig = lookupmanager
					.getModuleConfigByChannelId(channelId);
		} catch (com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException e) {

			TRACE.catching(SIGNATURE_PROCESS,
					"SOAP.apt_soap.1033", e);
			throw new ModuleException(e.toString(), e);
		} catch (com.sap.aii.af.service.cpa.CPAException e) {

			TRACE.catching(SIGNATURE_PROCESS,
					"SOAP.apt_soap.1034", e);
			throw new ModuleException(e.toString(), e);
		}

		// The table is cleared first, so only the current channel's parameters remain. Because the
		// table is static, a concurrent call for another channel can replace them.
		moduleConfigsTable.clear();
		for (index = 0; index < moduleConfig.size(); index++) {
			module = moduleConfig.get(index);
			TRACE.debugT(SIGNATURE_PROCESS,
					ModuleCategories.SAP_MODULE_ROOT, "parameter name :"
							+ module.getParameterName() + "parameter value :"
							+ module.getParameterValue());
			// When parameter names repeat, the later entry overwrites the earlier one.
			// Hashtable.put throws NullPointerException for a null name or value.
			moduleConfigsTable.put(module.getParameterName(),
					module.getParameterValue());
		}
	}

	//This will create a value decoder for cpa values

	protected ValueDecoder createValueDecoder(String chid, String party,
			String service, String channel) {

		Map map;

		// The four entries are the context values the decoder is given for the channel.
		map = new HashMap();
		map.put("channelID", chid);
		map.put("party", party);
		map.put("service", service);
		map.put("channel", channel);
		return new ValueDecoder(map);
	}

	//This will return the configuration parameters from Module configuration 
	// which has listed in CPA tables.

	protected static String getConfigParaOptional(String key, String deflt,
			ValueDecoder vdec) {

		// Reads only the static module table, with the same rules as getParaOptional: empty counts
		// as unset, default fallback, Password masking and decoding last.
		boolean hidden = key.endsWith("Password");
		String value = null;

		if (moduleConfigsTable.size() > 0) {
			value = moduleConfigsTable.get(key);
		}

		if (value != null && value.length() == 0)
			value = null;
		TRACE.infoT(SIGNATURE_PROCESS,
				ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key
						+ " [" + deflt + "] as "
						+ (hidden ? "********" : value));

		if (value == null)
			value = deflt;
		return (vdec == null) ? value : vdec.decode(value);
	}

	protected static void addAuditLogEntry(
			com.sap.engine.interfaces.messaging.api.MessageKey midkey,
			com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus status,
			String text) {
		// Audit failures are traced at info level and swallowed, so a logging problem does not
		// stop message processing.
		try {
			com.sap.aii.af.service.auditlog.Audit.addAuditLogEntry(midkey,
					status, text);
		} catch (Exception e) {
			TRACE.infoT(SIGNATURE_PROCESS,
					ModuleCategories.SAP_MODULE_ROOT,
					"Failed to add an audit log entry for message "
							+ midkey.getMessageId());
		}
	}

	protected static void addAuditLogEntry(
			String midstr,
			com.sap.engine.interfaces.messaging.api.MessageDirection direction,
			com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus status,
			String text) {
		com.sap.engine.interfaces.messaging.api.MessageKey pmk = null;

		// Builds the message key from the id string and direction, then delegates to the key-based
		// overload.
		pmk = new com.sap.engine.interfaces.messaging.api.MessageKey(midstr,
				direction);
		addAuditLogEntry(pmk, status, text);
	}
}
