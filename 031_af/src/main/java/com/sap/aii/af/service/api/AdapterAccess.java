package com.sap.aii.af.service.api;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocalHome;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.statistic.performanceapi.PerformanceAPI;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * It provides interface for accessing the adapter directly
 * 
 */
public class AdapterAccess {

	/**
	 * Version information
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/api/AdapterAccess.java#1 $";

	/**
	 * Tracer
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Lookup retry number
	 */
	private int lookupRetryNum = 10;

	/**
	 * Lookup retry wait period
	 */
	private int lookupRetryWait = 5000;

	/**
	 * Module Processor
	 */
	private ModuleProcessorLocal mp = null;

	/**
	 * Message Factory
	 */
	private MessageFactory mf = null;

	/**
	 * Channel object
	 */
	private Channel channel = null;

	/**
	 * ChannelID
	 */
	private String channelID = null;

	/**
	 * LookupManager
	 */
	private LookupManager lookupManager = null;

	/**
	 * Constructor
	 */
	public AdapterAccess(String channelID) throws AFException {
		String SIGNATURE = "AdapterAccess(String channelID)";
		TRACE.entering(SIGNATURE, new Object[] { channelID });
		// The Module Processor lookup can block for up to lookupRetryNum × lookupRetryWait, which
		// is 10 × 5000 ms = 50 s with the defaults, before the constructor fails.
		lookUpModuleProcessor();
		lookUpMessageFactory();
		this.channelID = channelID;
		try {
			this.lookupManager = LookupManager.getInstance();
			// The channel is read once here and stays cached. Its party and service become the
			// receiver of every message this instance sends.
			this.channel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelID);
		} catch (Exception t) {
			AFException ae = new AFException(t.getMessage(), t, false);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * It sends the input data to the adapter and waits for synchronus response.
	 * 
	 * @param payload The payload that is sent to the adapter.
	 * @param msgFromService Sender service (abstract)
	 * @param msgInterface Inbound interface (abstract)
	 * @param msgInterfaceNamespace Namespace for inbound interface (abstract)
	 * 
	 * @return The response of the Adapter.
	 * @throws AFException If call failed.
	 */
	public Payload call(Payload payload, String msgFromService, String msgInterface,
			String msgInterfaceNamespace) throws AFException {
		String SIGNATURE = "call(Payload payload, String msgFromService, String msgInterface, String msgInterfaceNamespace)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { payload, msgFromService, msgInterface, msgInterfaceNamespace });
		}
		Payload result = null;
		Message response = null;

		try {
			// execute=false and sync=true. Best-effort delivery makes the call synchronous, so
			// mdOut carries the adapter's response message.
			ModuleData mdOut = sendMsg(payload, msgFromService, msgInterface, msgInterfaceNamespace, false, true);
			// Read the result
			Object obj = mdOut.getPrincipalData();

			// If the principal data is null, getClass throws a NullPointerException. The catch
			// below wraps it as an AFException.
			if (!(obj instanceof Message)) {
				String classname = obj.getClass().getName();
				AFException ae = new AFException(
						"Received an object that does not implement com.sap.engine.interfaces.messaging.api.Message. Class: "
								+ classname, true);
				throw ae;
			}

			response = (Message) obj;
			com.sap.engine.interfaces.messaging.api.XMLPayload resPayload = response.getDocument();
			result = new com.sap.aii.af.service.api.XMLPayload(resPayload.getInputStream());

			TRACE.debugT(SIGNATURE, "Synchronous adapter call finished successfully.");
		} catch (Exception t) {
			TRACE.traceThrowable(500, "Error occurred calling adapter", t);
			AFException ae = new AFException(t.getMessage(), t, true);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		} finally {
			// Only the response's message key is flushed here. sendMsg already flushed the key of
			// the request.
			if (response != null) {
				// Close logging session
				try {
					AuditLogManager.getInstance().flushEntries(new AuditMessageKey(response.getMessageKey()));
				} catch (Throwable t) {
					TRACE.catching(SIGNATURE, t);
				}

				// Cancel performance measurement
				try {
					PerformanceAPI.cancelPerformanceMeasurement(response.getMessageKey());
				} catch (Throwable t) {
					TRACE.catching(SIGNATURE, t);
				}
			}
			TRACE.exiting(SIGNATURE, result);
		}
		return result;
	}

	/**
	 * Sends a message to the configured channel.
	 * 
	 * @param payload
	 *            The payload of the message.
	 * @param msgFromService
	 *            Message from service.
	 * @param msgInterface
	 *            Message interface.
	 * @param msgInterfaceNamespace
	 *            Namespace for message interface.
	 * @param execute
	 *            If execute parameter is set message is executed
	 * @param sync
	 *            If sync is set message is sent synchronious (default: async)
	 * @return the ModuleData object that contains the result
	 * @throws AFException
	 */
	private ModuleData sendMsg(Payload payload, String msgFromService, String msgInterface,
			String msgInterfaceNamespace, boolean execute, boolean sync) throws AFException {
		String SIGNATURE = "sendSyncMsg(Payload payload, String msgFromService, String msgInterface, String msgInterfaceNamespace)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { payload, msgFromService, msgInterface, msgInterfaceNamespace });
		}
		Message request = null;
		com.sap.engine.interfaces.messaging.api.XMLPayload xp = null;
		ModuleData mdIn = null;
		ModuleData mdOut = null;

		try {
			// The sender party is left empty. Only the sender service comes from the caller.
			Party fp = new Party("");
			Party tp = new Party(this.channel.getParty());
			Service fs = new Service(msgFromService);
			Service ts = new Service(this.channel.getService());
			Action a = new Action(msgInterface, msgInterfaceNamespace);

			request = this.mf.createMessage(fp, tp, fs, ts, a);
			TRACE.debugT(SIGNATURE, "Message object created.");

			// Synchronous calls use BestEffort. Asynchronous sends use ExactlyOnce.
			if (sync) {
				// Force synchronous call using delivery semantics best effort
				request.setDeliverySemantics(DeliverySemantics.BestEffort);
			} else {
				request.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
			}

			// Only XMLPayload is accepted. This check comes before the content is read, so other
			// payload types fail without their stream being touched.
			if (payload instanceof XMLPayload) {
				//create an XML payload in the message
				xp = request.createXMLPayload();
			} else {
				AFException ae = new AFException("Other payload type than XMLPayload is not supported currently.",
						false);
				throw ae;
			}

			//attach the content of the payload to the XMLpayload of the message
			int num = payload.getContent().available();
			if (num <= 0) {
				AFException ae = new AFException("XMLPayload is empty", false);
				throw ae;
			}
			byte[] content = new byte[num];
			payload.getContent().read(content);
			xp.setContent(content);

			//add additional information
			xp.setName("MainDocument");
			xp.setDescription("XI Mapping Input");
			xp.setContentType("application/xml");
			//add the XML paload to the message
			request.setDocument(xp);
			TRACE.debugT(SIGNATURE, "Message object filled.");

			// Dispatch the message using the Module Processor
			mdIn = new ModuleData();
			mdIn.setPrincipalData(request);
			// The module chain reads this flag to tell execute calls apart from plain calls and
			// sends.
			mdIn.setSupplementalData("com.sap.aii.af.api.execute", new Boolean(execute));
			mdOut = this.mp.process(this.channelID, mdIn);
			TRACE.debugT(SIGNATURE, "Message object sent.");
		} catch (ModuleException m) {
			TRACE.catching(SIGNATURE, m);
			AFException ae = null;
			String errTxt = null;

			if (m.getMessage() != null) {
				errTxt = "XI AF API call failed. Module exception: '" + m.getMessage() + "'. "
						+ "Cause Exception: ";
			} else {
				errTxt = "XI AF API call failed. Module exception: " + "(No information available). "
						+ "Cause Exception: ";
			}
			// When the ModuleException has a cause, the cause is wrapped instead of the
			// ModuleException, so callers see the root error.
			if (m.getCause() != null) {
				if (m.getCause().getMessage() != null) {
					errTxt += "'" + m.getCause().getMessage() + "'.";
				} else {
					errTxt += "(No information available).";
				}
				ae = new AFException(errTxt, m.getCause(), true);
			} else {
				errTxt += "(No information available).";
				ae = new AFException(errTxt, m, true);
			}
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		} catch (Exception e) {
			//other exceptions
			TRACE.catching(SIGNATURE, e);
			String errTxt;
			if (e.getMessage() != null) {
				errTxt = "XI AF API call failed. Exception: '" + e.getMessage();
			} else {
				errTxt = "XI AF API call failed. " + "Exception: (No information available)";
			}
			AFException ae = new AFException(errTxt, e, true);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		} finally {
			// This runs on success too, so the audit log and performance measurement for the
			// request key are closed before the caller sees mdOut.
			if (request != null) {
				// Close logging session
				try {
					AuditLogManager.getInstance().flushEntries(new AuditMessageKey(request.getMessageKey()));
				} catch (Throwable t) {
					TRACE.catching(SIGNATURE, t);
				}

				// Cancel performance measurement
				try {
					PerformanceAPI.cancelPerformanceMeasurement(request.getMessageKey());
				} catch (Throwable t) {
					TRACE.catching(SIGNATURE, t);
				}
			}
			TRACE.exiting(SIGNATURE, mdOut);
		}
		return mdOut;
	}

	/**
	 * It sends the input data to the adapter without waiting for synchronus
	 * response.
	 * 
	 * @param payload The payload that is sent to the adapter.
	 * @param msgFromService Sender service (abstract)
	 * @param msgInterface Inbound interface (abstract)
	 * @param msgInterfaceNamespace Namespace for inbound interface (abstract)
	 * @throws AFException If fails.
	 */
	public void send(Payload payload, String msgFromService, String msgInterface, String msgInterfaceNamespace)
			throws AFException {
		String SIGNATURE = "send(Payload payload, String msgFromService, String msgInterface, String msgInterfaceNamespace)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { payload, msgFromService, msgInterface, msgInterfaceNamespace });
		}
		try {
			sendMsg(payload, msgFromService, msgInterface, msgInterfaceNamespace, false, false);
			TRACE.debugT(SIGNATURE, "Message object sent.");
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE);
			}
		} catch (AFException ae) {
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		} catch (Exception t) {
			AFException ae = new AFException(t.getMessage(), t, true);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}
	}

	/**
	 * It sends the input data to the adapter and waits for synchronus response,
	 * asking the adapter to execute the message.
	 * 
	 * @param payload The payload that is sent to the adapter.
	 * @param msgFromService Sender service (abstract)
	 * @param msgInterface Inbound interface (abstract)
	 * @param msgInterfaceNamespace Namespace for inbound interface (abstract)
	 * 
	 * @return The response of the Adapter.
	 * @throws AFException If call failed.
	 */
	public Serializable execute(Payload payload, String msgFromService, String msgInterface,
			String msgInterfaceNamespace) throws AFException {
		String SIGNATURE = "execute(Payload payload, String msgFromService, String msgInterface, String msgInterfaceNamespace)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { payload, msgFromService, msgInterface, msgInterfaceNamespace });
		}

		//result object returned by the adapter
		Serializable result = null;

		try {
			// execute=true asks the adapter to execute the message. The result is any Serializable
			// the module chain returns, not necessarily a Message.
			ModuleData mdOut = sendMsg(payload, msgFromService, msgInterface, msgInterfaceNamespace, true, true);
			// Read the result
			Object obj = mdOut.getPrincipalData();

			if (!(obj instanceof java.io.Serializable)) {
				String classname = obj.getClass().getName();
				AFException ae = new AFException(
						"Received an object that does not implement java.io.serializable. Classname: " + classname, true);
				throw ae;
			}

			//this is the object that will be returned by the adapter
			result = (Serializable) obj;

			TRACE.debugT(SIGNATURE, "Synchronous adapter execute finished successfully.");
		} catch (AFException ae) {
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		} catch (Exception t) {
			AFException ae = new AFException(t.getMessage(), t, true);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}
		// The exit trace is reached only on success. Every failure path has already traced
		// throwing.
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
		return result;

	}

	/**
	 * Does nothing; no resources need to be released.
	 * 
	 * @throws AFException
	 */
	public void close() throws AFException {
	}

	/**
	 * Lookups the XI AF Module Processor EJB. It retries the lookup for the
	 * specified interval (lookupRetryWait) and after lookupRetryNum retries throws
	 * exception if failed.
	 * 
	 * @throws AFException
	 */
	private void lookUpModuleProcessor() throws AFException {
		String SIGNATURE = "lookUpModuleProcessor()";
		TRACE.entering(SIGNATURE);

		Object ref = null;
		int retryCounter = 0;
		boolean lookupOK = false;
		InitialContext ctx = null;

		while (retryCounter < this.lookupRetryNum && !lookupOK) {
			retryCounter++;
			TRACE.debugT(SIGNATURE, "Try to lookup XI AF MP ejb. Try: " + Integer.toString(retryCounter) + " of "
					+ Integer.toString(this.lookupRetryNum));
			try {
				ctx = new InitialContext();
				// A failed cast or create is caught like a failed lookup and retried, so each
				// attempt gets a new InitialContext.
				ref = ctx.lookup("localejbs/ModuleProcessorBean");
				ModuleProcessorLocalHome mpHome = (ModuleProcessorLocalHome) ref;
				this.mp = mpHome.create();
				lookupOK = true;
			} catch (Exception e) {

				ByteArrayOutputStream baStream = new ByteArrayOutputStream();
				PrintStream printStream = new PrintStream(baStream);
				e.printStackTrace(printStream);

				TRACE.errorT(SIGNATURE, "Cannot lookup the XI AF entry module ejb. Exception stack:"
						+ baStream.toString());
				if (ctx == null) {
					TRACE.errorT(SIGNATURE, "Initial context cannot be retrieved.");
				}
				// ref is not reset between attempts, so after an earlier attempt's lookup returned
				// a value, these messages can describe that attempt's reference.
				if (ref == null) {
					TRACE.errorT(SIGNATURE, "JNDI lookup returned null reference.");
				}
				if (ref != null) {
					TRACE.errorT(SIGNATURE, "JNDI lookup returned object of class " + ref.getClass().toString()
							+ " and string representation: " + ref.toString());
				}

				// waits some time till try again
				try {
					// wait() needs the monitor of this object. Nothing in this class calls notify,
					// so each pause runs the full lookupRetryWait unless the thread is
					// interrupted.
					synchronized (this) {
						this.wait(this.lookupRetryWait);
					}
				} catch (InterruptedException e1) {
					// An interrupt only cuts the current pause short. The loop goes on with the
					// next attempt, and the interrupt status is not restored.
					TRACE.catching(SIGNATURE, e1);
					TRACE.errorT(SIGNATURE, "Received exception during lookup retry period: " + e1.getMessage());
				}
			}
		}
		if (!lookupOK) {
			AFException ae = new AFException("Cannot lookup the XI AF entry module ejb.", false);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}
		TRACE.debugT(SIGNATURE, "Lookup of XI AF MP entry ejb was succesfully.");
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Lookups the XI AF Message factory.
	 * 
	 * @throws AFException
	 */
	private void lookUpMessageFactory() throws AFException {
		String SIGNATURE = "lookUpMessageFactory()";
		TRACE.entering(SIGNATURE);

		try {
			Context initctx = new InitialContext();
			ConnectionFactory msConnectionFactory = (ConnectionFactory) initctx.lookup("MessagingConnectionFactory");
			// The message factory is created for the "XI" protocol. Unlike the Module Processor
			// lookup, this step is not retried.
			this.mf = msConnectionFactory.createMessageFactory("XI");
		} catch (Exception t) {
			AFException ae = new AFException(t.getMessage(), t, false);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}
		TRACE.debugT(SIGNATURE, "Lookup of XI AF message factory was succesfully.");
		TRACE.exiting(SIGNATURE);
	}
}
