/*
 * Runs the file adapter's receiver-side service. start binds the service and a shared AdminAdapter
 * into JNDI, enables file locking, prepares a directory for additional info files and deletes
 * leftover config files; stop undoes these steps. callSapAdapter asks the static AdminAdapter for
 * the channel's AdapterReceiver and dispatches the message to it. It then either returns a built
 * synchronous response for best-effort messages or sends delivery and error acks over a lazily
 * created static messaging connection. When properties change, a runtime configuration object
 * restarts the service by calling stop, storing the properties in a wrapper context and calling
 * start with that wrapper, whose service state then serves the updated values. The static
 * adminAdapter, connection and connectionFactory are shared by all instances, and start must run
 * before callSapAdapter because adminAdapter is null until then.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.util.locking.LockManager;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.interfaces.SvcAdapterReceiver;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.cluster.ApplicationClusterContext;
import com.sap.engine.frame.cluster.event.ClusterEventListener;
import com.sap.engine.frame.cluster.event.ServiceEventListener;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.container.ApplicationContainerContext;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.state.ManagementInterface;
import com.sap.engine.frame.state.PersistentContainer;
import com.sap.engine.frame.state.ServiceState;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.guid.GUIDVersionException;

import java.io.File;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * File Adapter service.
 * <p>
 * Access point for the file adapter receiver channels, defined by the
 * SvcAdapterReceiver interface. The same service instance dispatches incoming
 * messages to the AdapterReceiver of the addressed channel and sends the
 * according audit log entries, ACKs or sync. responses.
 *
 * @see	 com.sap.aii.af.service.interfaces.SvcAdapterReceiver
 * @see	 com.sap.aii.adapter.file.AdapterReceiver
 */
public class SapAdapterServiceFrameImpl implements SvcAdapterReceiver, ApplicationServiceFrame
{
    /** RCS ID String */
    public	static final	String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/SapAdapterServiceFrameImpl.java#1 $";

    /** trace */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    /**
     * Relative path, so it is resolved against the process working directory; start makes sure it
     * exists as a directory and removes leftover config files from it.
     */
    public  static final String       SERVICE_DIR = "log/services/com.sap.aii.adapter.file.svc";
    /**
     * Used with CONFIG_SUFF to pick the files start deletes: "config_x.txt" has both the prefix
     * and the suffix and is removed, while "config_x.log" or "x_config_.txt" is kept.
     */
    public  static final String       CONFIG_PRAE = "config_";
    public  static final String       CONFIG_SUFF = ".txt";

    /** service context */
    private FileAdapterServiceContext serviceContext_;

    /* messaging connection used for ACK handling */
    private static Connection        connection			= null;
    /**
     * Filled by getMSConnection in the same JNDI step that creates connection, and cleared with it
     * in stop.
     */
    private static ConnectionFactory connectionFactory	= null;

    /* The one and only adminAdapter of the AF, created by the service
       and bound via JNDI */
    private static AdminAdapter adminAdapter = null;

    /**
     * This namespace and description are passed to LockManager.register in start and to
     * LockManager.unregister in stop, so both calls use the same pair.
     */
    protected static final String LOCKING_NS     = "XIAFFileAdapter";
    protected static final String LOCKING_DESC   = "XI AF File Adapter";


    //--------- start, stop ---------------------------------------------
    /**
     * Called by the runtime to start the service.
     */
    public void start(ApplicationServiceContext serviceContext)
    throws ServiceException
    {
        // Method name handed to every trace call in start.
        final String SIGNATURE = "start(ApplicationServiceContext)";
        // -- trace --------------------------------------------------------------
        TRACE.entering(SIGNATURE, new Object[]{serviceContext});
        // -- trace --------------------------------------------------------------

        // store the service context in a class variable as it is needed
        // later, e.g. to access the configuration
        if (serviceContext instanceof FileAdapterServiceContext) {
            // On a restart from FileAdapterRuntimeConfiguration the argument is the wrapper stored
            // earlier, so it is reused as-is instead of being wrapped a second time.
            serviceContext_ = (FileAdapterServiceContext) serviceContext;
        } else {
            // On a first start the runtime context is wrapped so that later property updates can
            // be layered over it.
            serviceContext_ = new FileAdapterServiceContext(serviceContext);
        }
        // Registered before the try block on the passed context. stop unregisters through
        // serviceContext_, whose state delegates to the same underlying runtime state.
        serviceContext.getServiceState().registerRuntimeConfiguration(new
            FileAdapterRuntimeConfiguration());

        // Failures in any step in this block (JNDI bindings, lock setup, directory work, admin
        // adapter creation) end startup with a ServiceException. Steps that already succeeded are
        // not rolled back here.
        try
        {
            // get context
            InitialContext inctx = new InitialContext();

            // bind this service
            inctx.rebind("SapXIFileAdapterService",this);

            // enable locking
            com.sap.aii.adapter.file.io.FileHandle.enableLocking(serviceContext);

            // register the lock namespace
            LockManager.register(serviceContext,LOCKING_NS,LOCKING_DESC);

            //Location for additional config. / admin. info files
            //always delete ("left over") old stuff at AF start time
            File file = new File(SERVICE_DIR);
            // Three cases: the path already exists as a directory and is used, it exists as a
            // plain file and is replaced by a directory, or it is missing and is created.
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    TRACE.infoT(SIGNATURE,
                                Categories.ADAPTER_ROOT,
                                "Use {0} directory for additional info files ",
                                new Object[] {SERVICE_DIR});
                }
                else // delete, so that we later can create a directory
                {
                    // A plain file at this path would block mkdirs, so it is deleted first. Both
                    // results are only traced and not checked.
                    boolean del = file.delete();
                    boolean mk  = file.mkdirs();
                    TRACE.infoT(SIGNATURE,
                                Categories.ADAPTER_ROOT,
                                "Delete {0} as file ({1}),"+
                                " create and use as directory for additional info files ({2})",
                                new Object[] {SERVICE_DIR, del, mk});
                }
            }
            else
            {
                //create location for additional info files
                boolean s = file.mkdirs();
                // The result of mkdirs is only traced. The exists check below decides whether
                // cleanup can run.
                TRACE.infoT(SIGNATURE,
                            Categories.ADAPTER_ROOT,
                            "Directory {0} not found, created for additional info files ({1})",
                            new Object[] {SERVICE_DIR, s});
            }

            //cleanup left over config_ files (from previous runs)
            if (file.exists())
            {
                // Reached only when the directory exists after the create attempts; otherwise
                // cleanup is skipped and only a warning is traced.
                File[] filist = file.listFiles();
                for (int i = 0; i < filist.length; i++)
                {
                    // Both prefix and suffix must match, so other files in the directory survive a
                    // restart.
                    if (   filist[i].getName().startsWith(CONFIG_PRAE)
                        && filist[i].getName().endsWith(CONFIG_SUFF))
                    {
                        // A failed delete is traced and does not stop startup.
                        boolean del = filist[i].delete();
                        TRACE.infoT(SIGNATURE,
                                    Categories.FILE,
                                    "Cleanup {0} done ({1})",
                                    new Object[] {SERVICE_DIR, del});
                    }
                }
            }
            else
            {
                // -- trace --------------------------------------------------
				TRACE.warningT( SIGNATURE, Categories.FILE,
                                "Locating / creating service dir. {0} failed -"
                                + " no additional config. / admin. info files will be available",
							    new Object[] {SERVICE_DIR} );
                // -- trace --------------------------------------------------
            }

            // create and initialize adminAdapter (once/if needed)
            if (adminAdapter == null)
            {
                // Created only while the static field is null. stop sets it to null, so each
                // stop/start pair builds a fresh admin adapter, while a second start without a
                // stop keeps the existing one.
                adminAdapter = new AdminAdapter(serviceContext);
                // init must finish before the adapter is bound below and before callSapAdapter
                // calls getAdapterReceiver on it.
                adminAdapter.init();         // new adminAdapter  -> reload information

                // -- trace --------------------------------------------------
				TRACE.infoT( SIGNATURE, Categories.ADAPTER_ROOT,
							 "Central File Adapter administration object initalized");
                // -- trace --------------------------------------------------
            }
            else
            {
                // -- trace --------------------------------------------------
				TRACE.infoT( SIGNATURE, Categories.ADAPTER_ROOT,
							 "Central File Adapter administration object was already initalized");
                // -- trace --------------------------------------------------
            }

            // rebind, like the service binding above, replaces any existing entry under this name
            // instead of failing on it.
            inctx.rebind("SapXiFileAdapter", adminAdapter);
        }
        // fail startup if initialization was not possible
        catch(Exception e)
        {
            // -- trace --------------------------------------------------
			TRACE.catching( SIGNATURE, "SOA.apt_file.0173", e );
			// -- trace --------------------------------------------------
            throw new ServiceException(e);
        }

        // -- trace --------------------------------------------------------------
        TRACE.exiting(SIGNATURE);
        // -- trace --------------------------------------------------------------
	}

    /**
     * Reverses start: removes both JNDI names, stops and drops the admin adapter, forgets the
     * messaging connection, unregisters the lock namespace and the runtime configuration. Any
     * failure surfaces as a ServiceRuntimeException.
     */
    public void stop()
    throws ServiceRuntimeException
    {
        // -- trace --------------------------------------------------------------
        final String SIGNATURE = "stop()";
        TRACE.entering(SIGNATURE);
        // -- trace --------------------------------------------------------------
        try
        {
            // get context
            InitialContext inctx = new InitialContext();

            // unbind the JNDI entries made at start
            inctx.unbind("SapXIFileAdapterService");
            // Both names were bound in start, one for the service and one for the admin adapter.
            inctx.unbind("SapXiFileAdapter");

            // stop and free admin adapter resources
            adminAdapter.stop();
            // Clearing the static field makes the next start create and init a new AdminAdapter.
            adminAdapter = null;
            // -- trace --------------------------------------------------
			TRACE.infoT( SIGNATURE, Categories.ADAPTER_ROOT,
						 "Central File Adapter administration object released");
            // -- trace --------------------------------------------------

            // free Connection
            connection          = null;
            // The next ack after a restart goes through getMSConnection, which looks both up
            // again.
            connectionFactory   = null;
            // -- trace --------------------------------------------------
			TRACE.infoT( SIGNATURE,
						 "Central File Adapter connection and connectionFactory objects released");
            // -- trace --------------------------------------------------

            // unregister lock namespace
            LockManager.unregister( LOCKING_NS, LOCKING_DESC );

            // Unregisters the runtime configuration registered in start.
            // FileAdapterRuntimeConfiguration relies on stop followed by start leaving the service
            // registered again.
            serviceContext_.getServiceState().unregisterRuntimeConfiguration();
        }
        // fail stop if releasing the resources was not possible
        catch(Exception e)
        {
            // -- trace --------------------------------------------------
			TRACE.catching( SIGNATURE, "SOA.apt_file.0174", e );
            // -- trace --------------------------------------------------
            throw new ServiceRuntimeException(e);
        }

        // -- trace --------------------------------------------------------------
        TRACE.exiting(SIGNATURE);
        // -- trace --------------------------------------------------------------
	}

// ------------- callAdapter ------------------------------------------------
    /**
	 * Dispatches message to the adapter receiver of the channel and does the
	 * ACK / error handling. Best-effort messages get a sync. response.
	 */
	public Object callSapAdapter(String channel, Message msMessage)
    throws ModuleException
	{
        // -- trace --------------------------------------------------------------
        final String SIGNATURE = "callSapAdapter(String, Message)";
        // msMessage must be non-null because its key is read here for the trace.
        TRACE.entering(SIGNATURE, new Object[] {channel, msMessage.getMessageKey()});
        // -- trace --------------------------------------------------------------
		XMBMessage xmbMessage = ((XIMessage) msMessage).getXMBMessage();
        // msMessage must be an XIMessage for the cast above. Its XMB message is then handled as an
        // SDK message object for the static XMBMessageOperator calls.
        com.sap.aii.af.sdk.xi.mo.Message message =
            (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;
        // This key identifies the message in the audit log and in every ack sent for it.
        com.sap.engine.interfaces.messaging.api.MessageKey pmk = msMessage.getMessageKey();
        // The quality of service decides the outcome below: best effort gets a synchronous
        // response, and any other value gets delivery or error acks.
        QualityOfService qos = XMBMessageOperator.getQualityOfService(message);

        // -- trace --------------------------------------------------------------
        TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
            "call file adapter for channel {0} messageId {1},required QoS {2}",
            new Object[] {channel, pmk.toString(), qos});
        // Written before the channel is resolved, so even a request for an unknown channel gets
        // this success entry before the error entry.
        Audit.addAuditLogEntry(pmk, AuditLogStatus.SUCCESS, "FILE_SUC_501", new Object[] { qos});
        // -- trace --------------------------------------------------------------

		AdapterReceiver adapterRecv = adminAdapter.getAdapterReceiver(channel);
        // A null receiver means the admin adapter has nothing registered under this channel name;
        // the else branch reports it as a configuration error.
        if (adapterRecv != null)
        {
        	try
        	{
        		// Only ModuleException and RuntimeException are caught. Both lead to an error ack
        		// for non-best-effort messages and are then rethrown.
        		adapterRecv.dispatchMessage(message);
        	}
        	catch (ModuleException e)
        	{
                // -- trace --------------------------------------------------
				TRACE.catching( SIGNATURE, "SOA.apt_file.0175", e);
                // -- trace --------------------------------------------------

                Exception realException = e;
                  // Unwraps at most two levels to find the exception reported in the error ack.
                  // Example: ModuleException(cause MessagingException(nested IOException)) sends
                  // the IOException; a ModuleException with no cause sends itself.
                  if (e.getCause() instanceof Exception)
                  {
                    realException = (Exception) e.getCause();

                    // -- trace --------------------------------------------------
                    TRACE.catching( SIGNATURE, "SOA.apt_file.0176", realException);
                    // -- trace --------------------------------------------------

                    if (realException instanceof MessagingException)
                    {
                        // Only a MessagingException is searched for a nested exception; any other
                        // cause is used directly.
                        final MessagingException msge = (MessagingException)realException;
                        if (msge.getNestedException() instanceof Exception)
                        {
                            realException = msge.getNestedException();

                            // -- trace --------------------------------------------------
                            TRACE.catching( SIGNATURE, "SOA.apt_file.0177", realException);
                            // -- trace --------------------------------------------------
                        }
                    }
                }

        		// Best-effort messages get no ack; the exception reaching the caller is their only
        		// error report.
        		if (XMBMessageOperator.getQualityOfService(
                        (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage) !=
                    QualityOfService.BEST_EFFORT)
        		{
        			// If sendErrorAck fails, its own ModuleException propagates and the throw
        			// below is never reached.
        			sendErrorAck(msMessage.getMessageKey(), realException);
        		}
        		// Rethrows the original ModuleException, not the unwrapped cause, so callers
        		// always see the wrapper.
        		throw e;
        	}
        	catch (RuntimeException e)
        	{
                // -- trace --------------------------------------------------
				TRACE.catching( SIGNATURE, "SOA.apt_file.0178", e);
                // -- trace --------------------------------------------------
        		if (XMBMessageOperator.getQualityOfService(
                        (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage) !=
                    QualityOfService.BEST_EFFORT)
        		{
        			// Runtime exceptions are passed to the error ack as they are, without
        			// unwrapping.
        			sendErrorAck(msMessage.getMessageKey(), e);
        		}
        		// The RuntimeException reaches the caller unchanged after the error ack.
        		throw e;
        	}

        	// Success path. The quality of service chooses between a synchronous reply and acks.
        	if (XMBMessageOperator.getQualityOfService(
             (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage) == QualityOfService.BEST_EFFORT)
        	{
        		// The response carries an empty Binary payload; it only tells the synchronous
        		// caller that processing finished.
        		XMBMessage response = createSyncResponseMessage(message, new Binary());

        		// createSyncResponseMessage returns the built message as-is, so a null result is
        		// treated here as failure.
        		if (response == null)
        		{
        			throw new ModuleException(
        				new MessagingException("Error: Creating sync. response message failed"));
        		}
                // -- trace --------------------------------------------------
				TRACE.exiting( SIGNATURE);
                // -- trace --------------------------------------------------
        		return response;
        	}
        	else
            {
        		// Acks are sent only after a successful dispatch. If sending them fails, the
        		// ModuleException from sendAcks reaches the caller even though the message was
        		// processed.
        		sendAcks(msMessage.getMessageKey()); // Ack
                // -- trace --------------------------------------------------
				TRACE.exiting( SIGNATURE, null);
                // -- trace --------------------------------------------------
				return null;
            }
		}
		else
		{
            // The trace and audit writes are guarded so that a failure in them is only traced and
            // cannot replace the ModuleException thrown below.
            try
            {
                // -- trace --------------------------------------------------
                TRACE.errorT( SIGNATURE, Categories.ADAPTER_ROOT,
                              "SOA.apt_file.0096",
                              "Configuration error: Channel '" + channel +
                               " 'is not a receiver type");
                // -- trace --------------------------------------------------

                Audit.addAuditLogEntry(pmk, AuditLogStatus.ERROR,
                                       "FILE_ERR_502", new Object[] {channel});
            }
            catch (Exception e)
            {
                // -- trace --------------------------------------------------
				TRACE.catching( SIGNATURE, "SOA.apt_file.0096", e);
                // -- trace --------------------------------------------------
            }

        	// The caller gets a ModuleException wrapping a MessagingException that names the
        	// channel; no ack is sent for this case.
        	throw new ModuleException(
        		new MessagingException("Error: invalid receiver channel '"
                                       + channel + "'"));
		}
	}

// ------------- createSyncResponseMessage ----------------------------------
	/**
	 * Creates a sync. response message for the given request message.
	 */
	private static XMBMessage createSyncResponseMessage(
            com.sap.aii.af.sdk.xi.mo.Message message,
            Binary                           response_data)
	{
        // -- trace --------------------------------------------------------------
        final String SIGNATURE = "createSyncResponseMessage(Message, Binary)";
        // Builds a new message that answers the request: the parties and services are swapped, the
        // request id is referenced, and response_data becomes the only payload.
        TRACE.entering(SIGNATURE, new Object[] {message, response_data});
        // -- trace --------------------------------------------------------------

		com.sap.aii.af.sdk.xi.mo.Message nmo =
            XMBMessageOperator.createMessage();
		// All routing values are read from the request first, because the new message needs them
		// with sender and receiver swapped.
		XMBParty                          sParty;
        String                            senderParty;
        String                            senderPartyAgency;
        String                            senderPartyScheme;
		String                            senderService;
		XMBParty                          rParty;
        String                            receiverParty;
        String                            receiverPartyAgency;
        String                            receiverPartyScheme;
		String                            receiverService;
		String                            interfaceName;
		String                            interfaceNamespace;

		// get message info from request message
        sParty                  = XMBMessageOperator.getSenderParty(message);
        senderParty             = sParty.getName();
        // A null party name becomes the empty string; agency and scheme are copied unchanged even
        // when null.
        if (senderParty == null)
        {
            senderParty         = "";
        }
        senderPartyAgency       = sParty.getPartyAgency();
        senderPartyScheme       = sParty.getPartyScheme();
		senderService           = XMBMessageOperator.getSenderService(message);
		rParty                  = XMBMessageOperator.getReceiverParty(message);
        receiverParty           = rParty.getName();
        // Same null-to-empty rule for the receiver party name.
        if (receiverParty == null)
        {
            receiverParty       = "";
        }
        receiverPartyAgency     = rParty.getPartyAgency();
        receiverPartyScheme     = rParty.getPartyScheme();
		// Services and interface come straight from the request; the interface is copied
		// unchanged.
		receiverService         = XMBMessageOperator.getReceiverService(message);
		interfaceName           = XMBMessageOperator.getInterfaceName(message);
		interfaceNamespace      = XMBMessageOperator.getInterfaceNamespace(message);

        // get/set/add header / payload into message

		// header information
        XMBMessageOperator.setMessageClass(nmo,MessageClass.APPLICATION_RESPONSE);
		// The send time is the moment the response is built.
		Datetime dt = new Datetime();
        XMBMessageOperator.setTimeSent(nmo,dt);
        // Header with no ack request and best-effort QoS. An IllegalValueException from the
        // operator is ignored, so the response is still built without that header.
        AckRequestType ack = AckRequestType.NULL;
        try
        {
            XMBMessageOperator.setReliableMessagingHeader(nmo,
                                                          ack,
                                                          QualityOfService.BEST_EFFORT,
                                                          null);
        }
        catch (IllegalValueException ive) {;} //just not need it here
        // Marks the response as synchronous, matching how callSapAdapter returns it directly to
        // the caller.
        XMBMessageOperator.setProcessingMode(nmo, ProcessingMode.SYNCHRONOUS);

		// The reference is set before the new id. If GUID creation throws, the catch leaves the
		// reference in place but no new message id.
		try
        {
			// response message refers to message id of request message
            XMBMessageOperator.setRefToMessageId(nmo, XMBMessageOperator.getMessageId(message));

			// response has new message id
            XMBMessageOperator.setMessageId(nmo,
                                            GUIDFactory.getInstance().
                                            createGUID(4));
		}
		catch (GUIDVersionException gve) {;} //just not need it here

		// change target and source according to request message
        XMBMessageOperator.setSenderParty
            (nmo, receiverParty, receiverPartyAgency, receiverPartyScheme);
        // Example of the swap: a request from party A, service S1 to party B, service S2 gives a
        // response from B/S2 to A/S1.
        XMBMessageOperator.setSenderService(nmo, receiverService);
        XMBMessageOperator.setReceiverParty
            (nmo, senderParty,   senderPartyAgency,   senderPartyScheme);
        XMBMessageOperator.setReceiverService(nmo, senderService);

        //set interface
        XMBMessageOperator.setInterface(nmo, interfaceName, interfaceNamespace);

        // add response data / payload
        XMBPayload xmbPayload = XMBMessageOperator.createPayload();
        // A single application payload named "MainDocument" with content type application/xml and
        // an empty description.
        String   docName         = "MainDocument";
        String   docDesc         = "";
        String   contentType     = "application/xml";
        PayloadType   payloadType    = PayloadType.APPLICATION;
        xmbPayload.setPayloadKeys(docName, docDesc, payloadType);
        // The caller passes an empty Binary, so the payload has no content.
        xmbPayload.setContent(response_data, contentType);
        // The payload must be added before the conversion below so that it is part of the returned
        // message.
        XMBMessageOperator.addPayload(nmo, xmbPayload);

        //transform MO -> XMBMessage
		XMBMessage xmbMessage_out = XMBMessageOperator.createXMBMessage(nmo);

        // -- trace --------------------------------------------------------------
        TRACE.exiting(SIGNATURE, xmbMessage_out);
        // -- trace --------------------------------------------------------------

		return xmbMessage_out;
	}

// ------------- sendAcks ---------------------------------------------------
	/**
	 * Send all the needed Acks back to the adapter framework.
	 */
	private static void sendAcks(MessageKey msgKey)
		throws ModuleException
	{
        // -- trace --------------------------------------------------------------
        final String SIGNATURE = "sendAcks(MessageKey)";
        // Sends the positive delivery ack and reports that application acks are not supported,
        // using the shared static connection.
        TRACE.entering(SIGNATURE, new Object[] {msgKey});
        // -- trace --------------------------------------------------------------
        try
		{
			// Creates the connection on demand. JNDI or messaging failures from it land in the
			// catch below, like failures of the ack calls.
			getMSConnection();
			// send success ACK to notify that message has been successfully processed
            // -- trace --------------------------------------------------
			TRACE.infoT( SIGNATURE, "Send system ack for msg id {0} ", new Object[] {msgKey.toString()});
            // -- trace --------------------------------------------------
			connection.deliveryAck(msgKey);

			// send a 'not supported' ACK for the application ACK
			// (no application ACK is required)
            // -- trace --------------------------------------------------
			TRACE.infoT( SIGNATURE, "Send 'not supported application ack' for msg id {0} ", new Object[] {msgKey.toString()});
            // -- trace --------------------------------------------------
			connection.ackNotSupported(msgKey, new AckType[]{AckType.APPLICATION, AckType.APPLICATION_ERROR});
		}
		catch (Exception e)
		{
            // -- trace --------------------------------------------------
			TRACE.catching( SIGNATURE, "SOA.apt_file.0179", e);
            // -- trace --------------------------------------------------
			ModuleException me = new ModuleException("ACK handling failed: " + e.toString(), e);
			// Dropping the connection makes the next ack look up and create a fresh one instead of
			// reusing a connection that just failed.
			connection = null;
            // -- trace --------------------------------------------------
			TRACE.throwing( SIGNATURE, me);
            // -- trace --------------------------------------------------
			throw me;
		}
        // -- trace --------------------------------------------------------------
        TRACE.exiting(SIGNATURE);
        // -- trace --------------------------------------------------------------
	}

// ------------- sendErrorAck -----------------------------------------------
	/**
	 * Send an error Ack back to the adapter framework.
	 */
	private static void sendErrorAck(MessageKey msgKey, Exception ex)
		throws ModuleException
	{
        // -- trace --------------------------------------------------------------
        final String SIGNATURE = "sendErrorAck(MessageKey, Exception)";
        // Only the key is traced; the exception is handed on to deliveryErrorAck as the error
        // reason.
        TRACE.entering(SIGNATURE, new Object[] {msgKey});
        // -- trace --------------------------------------------------------------
        try
		{
			// Same lazy connection handling as in sendAcks.
			getMSConnection();
			// send error ACK to notify that message execution resulted in an error
            // -- trace --------------------------------------------------
			TRACE.infoT( SIGNATURE, "Send system ack for msg id {0} ", new Object[] {msgKey.toString()});
            // -- trace --------------------------------------------------
			connection.deliveryErrorAck(msgKey, ex);

			// send a 'not supported' ACK for the application ACK
			// (no application ACK ist required)
            // -- trace --------------------------------------------------
			TRACE.infoT( SIGNATURE, "Send 'not supported application ack' for msg id {0} ", new Object[] {msgKey.toString()});
            // -- trace --------------------------------------------------
			connection.ackNotSupported(msgKey, new AckType[]{AckType.APPLICATION, AckType.APPLICATION_ERROR});
		}
		catch (Exception e)
		{
            // -- trace --------------------------------------------------
			TRACE.catching( SIGNATURE, "SOA.apt_file.0180", e);
            // -- trace --------------------------------------------------
			ModuleException me = new ModuleException("Error ACK handling failed: " + e.toString(), e);
			// Cleared for the same reason as in sendAcks, so the next ack rebuilds the connection.
			connection = null;
            // -- trace --------------------------------------------------
			TRACE.throwing( SIGNATURE, me);
            // -- trace --------------------------------------------------
			throw me;
		}
        // -- trace --------------------------------------------------------------
        TRACE.exiting(SIGNATURE);
        // -- trace --------------------------------------------------------------
	}

	/**
	 * Creates the messaging connection and -factory if not yet available.
	 * @throws NamingException
	 * @throws MessagingException
	 */
	private static void getMSConnection()
        throws NamingException, MessagingException
    {
        // -- trace --------------------------------------------------------------
        final String SIGNATURE = "getMSConnection()";
        // The connection is created on the first ack after class load, after stop, or after a
        // failed ack cleared it; otherwise the existing one is reused.
        TRACE.entering(SIGNATURE);
        // -- trace --------------------------------------------------------------

        if (connection == null)
        {
            // -- trace --------------------------------------------------------------
            TRACE.infoT(SIGNATURE, "Create new connection {0} from {1}",
                        new Object[] {"File_http://sap.com/xi/XI/System",
                                      "MessagingConnectionFactory"});
            // -- trace --------------------------------------------------------------
            Context ctx = new InitialContext();

            // Create connectionFactory.
            connectionFactory = (ConnectionFactory) ctx.lookup("MessagingConnectionFactory");
            // -- trace --------------------------------------------------------------
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            {
			    // Guarded by beLogged so the argument array is built only when debug tracing is
			    // on.
			    TRACE.debugT( SIGNATURE, "connectionFactory ({0}) created",
						      new Object[] {"MessagingConnectionFactory"});
            }
            // -- trace --------------------------------------------------------------

            // Create connection
            connection =
                connectionFactory.createConnection("File_http://sap.com/xi/XI/System");
            // -- trace --------------------------------------------------------------
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            {
			    // The connection name passed to createConnection is fixed, so every ack in this
			    // service uses the same named connection.
			    TRACE.debugT( SIGNATURE, "connection ({0}) created",
						      new Object[] {"File_http://sap.com/xi/XI/System"});
            }
            // -- trace --------------------------------------------------------------
        }
        else
        {
            // -- trace --------------------------------------------------------------
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            {
			    // Reuse path; nothing is looked up again.
			    TRACE.debugT( SIGNATURE, "user existing connection ({0})",
						      new Object[] {"File_http://sap.com/xi/XI/System"});
            }
            // -- trace --------------------------------------------------------------
        }

        // -- trace --------------------------------------------------------------
        TRACE.exiting(SIGNATURE);
        // -- trace --------------------------------------------------------------
    }

    /**
     * Runtime configuration restarting the service with updated properties.
     */
    private class FileAdapterRuntimeConfiguration extends RuntimeConfiguration
    {
		/**
		 * Invoked when the properties of the service are updated.
         *
		 * @param newProperties Updated properties.
		 */
        public void updateProperties(Properties newProperties) throws ServiceException
        {
            // Restart order: stop releases the JNDI names, lock namespace and registration so that
            // start can set them up again without conflicts.
            SapAdapterServiceFrameImpl.this.stop();
            // Stores the new properties in the wrapper's state between stop and start, so start
            // and everything it configures read the updated values.
            serviceContext_.updateProperties(newProperties);
            // Passes the wrapper, which start recognizes through its instanceof check and keeps as
            // serviceContext_.
            SapAdapterServiceFrameImpl.this.start(serviceContext_);
        }
    } // FileAdapterRuntimeConfiguration

    /**
     * Static Class providing application service context.
     */
    private static class FileAdapterServiceContext
        implements ApplicationServiceContext
    {
        /**
         * The runtime context; cluster, container and core context calls are forwarded to it
         * unchanged.
         */
        private ApplicationServiceContext delegate_;
        /**
         * The wrapper's own state, returned by getServiceState in place of the delegate's state.
         */
        private FileAdapterServiceState   serviceState_;

        /**
         * Constructor.
         */
        protected FileAdapterServiceContext(final ApplicationServiceContext serviceContext)
        {
            delegate_     = serviceContext;
            // The state also gets the original context so it can forward every call except
            // property reads.
            serviceState_ = new FileAdapterServiceState(serviceContext);
        }

        /**
         * Provide access to updateProperties service states.
         * @param properties the updated properties
         */
        public void updateProperties(final Properties properties)
        {
            // Properties set here take effect at once for every later getProperty call through
            // this context.
            serviceState_.updateProperties(properties);
        }

        public ApplicationClusterContext getClusterContext()
        {
            return delegate_.getClusterContext();
        }
        public ApplicationContainerContext getContainerContext()
        {
            return delegate_.getContainerContext();
        }
        public CoreContext getCoreContext()
        {
            return delegate_.getCoreContext();
        }
        public ServiceState getServiceState()
        {
            // Returns the wrapper state, so property lookups through this context see updated
            // values.
            return serviceState_;
        }
        //=================================================================
        /**
         * Static Class providing application service state.
         */
        private static class FileAdapterServiceState implements ServiceState
        {
            /**
             * The original context; its service state answers all calls, and also property reads
             * until an update arrives.
             */
            private ApplicationServiceContext serviceContext_;
            /**
             * Null until updateProperties is first called, which switches every property read to
             * this object.
             */
            private Properties                properties_;

            public FileAdapterServiceState(final ApplicationServiceContext serviceContext)
            {
                serviceContext_ = serviceContext;
            }

            /**
             * Provide access to updateProperties service states.
             * @param properties the updated properties
             */
            public void updateProperties(final Properties properties)
            {
                // Replaces the whole set without merging it with the original properties.
                properties_ = properties;
            }
            public PersistentContainer getPersistentContainer()
            {
                // Persistent container, directory names, service name and all listener and
                // registration calls below always go to the original state.
                return serviceContext_.getServiceState().getPersistentContainer();
            }
            @Deprecated
            public String getPersistentDirectoryName()
            {
                return serviceContext_.getServiceState().getPersistentDirectoryName();
            }
            public Properties getProperties()
            {
                // Example: the original state holds a=1 and b=2; after an update containing only
                // a=3, getProperty("a") gives "3" and getProperty("b") gives null.
                if (properties_ == null) {
                    return serviceContext_.getServiceState().getProperties();
                } else {
                    return properties_;
                }
            }
            public String getProperty(final String key,final String defaultValue)
            {
                // The default value applies only when the key is missing from whichever set is in
                // use.
                if (properties_ == null) {
                    return serviceContext_.getServiceState().getProperty(key,defaultValue);
                } else {
                    return properties_.getProperty(key,defaultValue);
                }
            }
            public String getProperty(final String key)
            {
                // Same selection rule as the other getProperty method: the original state until
                // the first update, the stored properties afterwards.
                if (properties_ == null) {
                    return serviceContext_.getServiceState().getProperty(key);
                } else {
                    return properties_.getProperty(key);
                }
            }
            public String getServiceName()
            {
                // Forwarded, so the service keeps the name given by the runtime.
                return serviceContext_.getServiceState().getServiceName();
            }
            public String getWorkingDirectoryName()
            {
                return serviceContext_.getServiceState().getWorkingDirectoryName();
            }
            public void registerClusterEventListener(final ClusterEventListener listener)
                throws ListenerAlreadyRegisteredException
            {
                // Listeners are registered on the original state; the wrapper keeps no listener of
                // its own.
                serviceContext_.getServiceState().registerClusterEventListener(listener);
            }
            @Deprecated
            public void registerContainerEventListener(final ContainerEventListener listener)
            {
                serviceContext_.getServiceState().registerContainerEventListener(listener);
            }
            public void registerContainerEventListener(final int i,
                                                       final Set set,
                                                       final ContainerEventListener containerEventListener)
            {
                serviceContext_.getServiceState().registerContainerEventListener(i,set,containerEventListener);
            }
            public void registerManagementInterface(final ManagementInterface managementInterface)
                throws ServiceException
            {
                serviceContext_.getServiceState().registerManagementInterface(managementInterface);
            }
            /**
             * start registers FileAdapterRuntimeConfiguration here on a restart, and the call
             * reaches the same underlying state as on the first start.
             */
            public void registerRuntimeConfiguration(final RuntimeConfiguration runtimeConfiguration)
            {
                serviceContext_.getServiceState().registerRuntimeConfiguration(runtimeConfiguration);
            }
            public void registerServiceEventListener(final ServiceEventListener serviceEventListener)
                throws ListenerAlreadyRegisteredException
            {
                serviceContext_.getServiceState().registerServiceEventListener(serviceEventListener);
            }
            /**
             * Forwarded to the original state, so the runtime stops the service it knows and not
             * the wrapper.
             */
            public void stopMe() throws ServiceException
            {
                serviceContext_.getServiceState().stopMe();
            }
            public void unregisterClusterEventListener()
            {
                serviceContext_.getServiceState().unregisterClusterEventListener();
            }
            public void unregisterContainerEventListener()
            {
                serviceContext_.getServiceState().unregisterContainerEventListener();
            }
            public void unregisterManagementInterface()
            {
                serviceContext_.getServiceState().unregisterManagementInterface();
            }
            public void unregisterRuntimeConfiguration()
            {
                // Called from stop through serviceContext_; it removes the registration made in
                // start on the original state.
                serviceContext_.getServiceState().unregisterRuntimeConfiguration();
            }
            public void unregisterServiceEventListener()
            {
                serviceContext_.getServiceState().unregisterServiceEventListener();
            }
        } // FileAdapterServiceState
    } // FileAdapterServiceContext
} /* end SapAdapterServiceFrameImpl */
