package com.sap.aii.adapter.jdbc;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  This class represents the JDBC Adapter Framework SERVICE.
 *      - The service will instantiate one adapter.
 *      - Messages for receiver adapters will be distributed through this service.
 * 
 *  JDBC Adapter supports Receiver connectivity only.
 */
public class SapAdapterServiceFrameImpl implements SvcAdapterReceiver, ApplicationServiceFrame {
  public static final String VERSION_ID =
    "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/SapAdapterServiceFrameImpl.java#1 $";
  /** Additional info about this service. */
  public static final String SERVICE_DIR = "log/services/com.sap.aii.adapter.jdbc.svc";
  public static final String CONFIG_PRAE = "config_";
  public static final String CONFIG_SUFF = ".txt";

  /** Adapter type in parties; used as prefix for connection name construction ({@link #CONNECTION_NAME}). */
  public static final String ADAPTER_TYPE = "JDBC";

  /** Adapter namespace in parties used for connecting message server. */
  public static final String ADAPTER_NS = "http://sap.com/xi/XI/System";

  public static final String CONNECTION_FACTORY = "MessagingConnectionFactory";
  public static final String CONNECTION_NAME = ADAPTER_TYPE + "_" + ADAPTER_NS;
  public static final String CONNECTION_PROFILE = "XI";

  public static final String ADAPTER_JNDI_LOOKUP = "SapXiJdbcAdapter";

  /* one connection, one connection factory, shared between all threads accessing sendErrorAck/sendAcks() */
  protected static Connection connection = null;
  protected static ConnectionFactory connectionFactory = null;

  /** Trace API - tracing / logging (non-ASM). */
  private static final MessageTrace TRACE = new MessageTrace(SapAdapterServiceFrameImpl.VERSION_ID);
  /* Currently handled Adapter. */
  private static AdminAdapter adminAdapter = null;
  
  /** Own jdbc adapter service context containing only properties from adapter service state. */
  private JDBCAdapterServiceContext serviceContext_;

  /**
   *  Starts the JDBC adapter service.
   *
   * @param  serviceContext          the engine relevant service context
   * @exception  ServiceException     default exception of the J2EE framework
   */
  @Override
  public void start(final ApplicationServiceContext serviceContext) throws ServiceException {
    final String SIGNATURE = "start(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] { serviceContext });

    // we need our own context to implement updateProperties() --> seperate jdbc adapter config. items from adapter service config.
    if (serviceContext instanceof JDBCAdapterServiceContext) {
      // On a restart through updateProperties the framework passes back our own wrapper; wrapping
      // it again would nest contexts and lose the property override held by the existing state.
      this.serviceContext_ = (JDBCAdapterServiceContext) serviceContext;
    } else {
      // The wrapper forwards everything to the engine context except getServiceState, whose
      // properties can be replaced at runtime without touching the engine's stored configuration.
      this.serviceContext_ = new JDBCAdapterServiceContext(serviceContext);
    }
    // register our own configuration
    serviceContext.getServiceState().registerRuntimeConfiguration(new JDBCAdapterRuntimeConfiguration());

    try {
      InitialContext inctx = new InitialContext();
      inctx.rebind("SapXIJDBCAdapterService", this);

      // Now check for a service info directory: any adapter-related config infos to be stored there
      File file = new File(SapAdapterServiceFrameImpl.SERVICE_DIR);
      // A plain file occupying the directory path is deleted and replaced by a directory. The
      // result flags are only traced, so a failure here does not stop the service start.
      if (file.exists()) {
        if (file.isDirectory() == true) {
          TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT, "Use {0}"
              + " directory for additional info files ",
              new Object[] { SapAdapterServiceFrameImpl.SERVICE_DIR });
        } else {
          boolean del = file.delete();
          boolean mk = file.mkdirs();
          TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT, "Delete {0}"
              + " as file ({1}), create and use as directory for additional info files ({2})",
              new Object[] { SapAdapterServiceFrameImpl.SERVICE_DIR, new Boolean(del),
                  new Boolean(mk) });
        }
      } else {
        boolean mk = file.mkdirs();
        TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT, "Directory {0}" + " not found, created for"
            + " additional info files ({1})",
            new Object[] { SapAdapterServiceFrameImpl.SERVICE_DIR, new Boolean(mk) });
      }
      // try to delete any info files
      if (file.exists()) {
        File filist[] = file.listFiles();
        for (int i = 0; i < filist.length; i++) {
          if ((filist[i].getName().startsWith(SapAdapterServiceFrameImpl.CONFIG_PRAE) == true) &&
              (filist[i].getName().endsWith(SapAdapterServiceFrameImpl.CONFIG_SUFF) == true)) {
            boolean del = filist[i].delete();
            TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT, "Cleanup {0}" + " done ({1})",
                new Object[] { SapAdapterServiceFrameImpl.SERVICE_DIR, new Boolean(del) });
          }
        }
      } else { //(file.exists())
        TRACE.warningT(SIGNATURE, Categories.ADAPTER_ROOT, "Locating /"
            + " creating service dir. {0}" + " failed - no additional config. / admin. info"
            + " files will be available)",
            new Object[] { SapAdapterServiceFrameImpl.SERVICE_DIR });
      }

      // The admin adapter is static and survives only until stop() clears it, so a second start
      // without stop reuses the existing instance instead of initializing twice.
      if (adminAdapter == null) {
        adminAdapter = new AdminAdapter(serviceContext);
        adminAdapter.init();
        TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
            "Central Adapter Administration object initalized <<<<<");
      } else {
        TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
            "Central Adapter Administration object was already initalized <<<<<");
      }
      // export the public interface of the adapter admin class
      inctx.rebind(ADAPTER_JNDI_LOOKUP, adminAdapter);

      TRACE.exiting(SIGNATURE);
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0102", e);
      throw new ServiceException(e);
    }
  }

  /**
   *  This method is fired whenever some properties are changed.
   *
   * @param  properties      holding the new properties
   * @return true if no restart needed. All gets restarted so always false.
   */
  public boolean changeProperties(final Properties properties) {
    final String SIGNATURE = "changeProperties(Properties)";
    TRACE.entering(SIGNATURE, new Object[] { properties });

    // The TreeMap orders keys only for a stable trace listing; the cast to String assumes all
    // property keys are strings.
    java.util.TreeMap<Object, Object> sorter = new TreeMap<Object, Object>(properties);
    java.util.Iterator<Object> it = sorter.keySet().iterator();
    TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
        "AF Adapter Service Changed Properties called: >>>>>");
    while (it.hasNext()) {
      String key = (String) it.next();
      TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT, key + ": '" + properties.getProperty(key));
    }

    TRACE.exiting(SIGNATURE);
    //Returns true, if a change should be applied without a restart of the service
    return false;
  }

  /**
   *  Stops the JDBC adapter service.
   *
   * @exception  ServiceRuntimeException  
   */
  @Override
  public void stop() throws ServiceRuntimeException {
    final String SIGNATURE = "stop()";
    try {
      TRACE.entering(SIGNATURE);
      InitialContext inctx = new InitialContext();
      inctx.unbind("SapXIJDBCAdapterService");
      inctx.unbind(ADAPTER_JNDI_LOOKUP); //SapXiJdbcAdapter
      // Throws if start() never created the admin adapter; that is then reported as a
      // ServiceRuntimeException and the remaining cleanup is skipped.
      adminAdapter.stop();
      adminAdapter = null;
      TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
          "Central Adapter Administration object released <<<<<");
      // release connection related objects
      connection = null;
      connectionFactory = null;
      TRACE.infoT(SIGNATURE, "Central JDBC Adapter connection"
          + " and connectionFactory objects released");
      serviceContext_.getServiceState().unregisterRuntimeConfiguration();
      TRACE.exiting(SIGNATURE);
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0103", e);
      throw new ServiceRuntimeException(e);
    }
  }

  /**
   *  This method is used by the message server to call the adapter module for outbound processing.
   *
   * @param  channel          channel name, which is configured in the Integration Server for configuring the adapter module
   * @param  msMessage         the java object to hold the complete message <br/>
   * This EIS proxy service implementation expects an {@link com.sap.aii.adapter.xi.ms.XIMessage XIMessage}<br/>
   * as input parameter and returns<br/>
   * <ul>
   * <li> for a ByteArrayOutputStream result in best effort mode: a synchronous response XMBMessage
   * <li> for a LinkedList result in best effort mode: the list itself
   * <li> otherwise: null, after sending the acknowledgements
   * </ul>
   * @return the result value of the adapter module for Sync message processing
   * @exception  ModuleException  
   */
  public Object callSapAdapter(final String channel, Message msMessage) throws ModuleException {
    final String SIGNATURE = "callSapAdapter(String, Message)";
    XMBMessage xmbMessage;
    TRACE.entering(SIGNATURE);

    MessageKey pmk;
    pmk = msMessage.getMessageKey();
    xmbMessage = ((XIMessage) msMessage).getXMBMessage();

    // get quality of service (requested of service)
    String qos = XMBMessageOperator.getQualityOfServiceAsString((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
    TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
        "call jdbc adapter for channel {0} messageId {1},required QoS {2}",
        new Object[] { channel, pmk.toString(), qos });
    Audit.addAuditLogEntry(pmk, AuditLogStatus.SUCCESS, "JDBC_SUC_501", new Object[] { qos });

    // determine current channel, configured in CC and resident in adapter admin obj.
    AdapterReceiver adapterRecv = adminAdapter.getAdapterReceiver(channel);
    // A null receiver means the channel is unknown to the admin adapter or is not a receiver; that
    // case falls through to the configuration error below.
    if (adapterRecv != null) {
      Object obj = null;
      try {
        obj = adapterRecv.dispatchMessage((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage);
      } catch (ModuleException e) {
        // unravel the real exception to be reported in the error ack
        TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0104", e);
        Exception realException = e;
        // Unwrapping goes at most two levels: ModuleException cause, then a MessagingException's
        // nested exception. Causes that are Errors rather than Exceptions are not unwrapped.
        if (e.getCause() instanceof Exception) {
          realException = (Exception) e.getCause();
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0105", realException);
          if (realException instanceof MessagingException) {
            MessagingException msge = (MessagingException) realException;
            if (msge.getNestedException() instanceof Exception) {
              // use nested exception as the error text in the error ack
              realException = msge.getNestedException();
              TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0106", realException);
            }
          }
        }
        // Only non best-effort messages are acknowledged; a synchronous caller instead receives
        // the rethrown exception. The error ack carries the innermost cause found, but the caller
        // still gets the original ModuleException.
        if (XMBMessageOperator.getQualityOfService((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage) != QualityOfService.BEST_EFFORT) {
          sendErrorAck(msMessage.getMessageKey(), realException);
        }
        // re-throw the original exception
        throw e;
      } catch (RuntimeException e) {
        // catch runtime exceptions, especially null pointer exceptions
        TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0107", e);
        // Runtime exceptions from the receiver get the same ack handling as module errors, so the
        // sender is not left waiting for an ack that never comes.
        if (XMBMessageOperator.getQualityOfService((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage) != QualityOfService.BEST_EFFORT) {
          sendErrorAck(msMessage.getMessageKey(), e);
        }
        throw e;
      }

      // best effort (synchronous) processing returns the response, otherwise acknowledge the delivery
      if (XMBMessageOperator.getQualityOfService((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage) == QualityOfService.BEST_EFFORT) {
        Object returnValue;
        if ((obj != null) && obj instanceof ByteArrayOutputStream) {
          TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT,
              "Found ByteArrayOutputStream as response payload,"
                  + " create response message");
          Binary response = new Binary(((ByteArrayOutputStream) obj).toByteArray());
          // wrap the payload into a response message
          XMBMessage xmbMessage2 = createSyncResponseMessage (xmbMessage, response);
          if (xmbMessage2 != null) {
            returnValue = xmbMessage2;
          } else {
            throw new ModuleException(new MessagingException(
              "Error: Creating sync. response message failed"));
          }
        } else if ((obj != null) && obj instanceof LinkedList){
          TRACE.infoT(SIGNATURE, Categories.ADAPTER_ROOT, "Found LinkedList<AdapterResult> as response payload");
          returnValue = obj;
        } else {
          TRACE.errorT(SIGNATURE, Categories.ADAPTER_ROOT, "SOA.apt_jdbc.0037",
              (obj == null) ? "No return value found"
                  : "Unknown return type '" + obj.getClass().getName() + "' found, cannot proceed");
          throw new ModuleException(
              new MessagingException((obj == null) ? "No return value found"
                  : "Unknown return type '" + obj.getClass().getName()
                  + "' found, cannot proceed"));
        }
        TRACE.exiting(SIGNATURE, returnValue);
        return returnValue;
      } else {
        // Other QoS values get a positive delivery ack plus a report that application acks are
        // unsupported; if acking fails the ModuleException reaches the caller even though dispatch
        // succeeded.
        sendAcks(msMessage.getMessageKey());
        TRACE.exiting(SIGNATURE, null);
        return null;
      }
    }
    // no receiver adapter, i.e. wrong channel config.
    try {
      // Trace and audit failures are swallowed so that the caller always gets the categorized
      // ModuleException with error code JDBC_INVALID_CHANNEL.
      TRACE.errorT(SIGNATURE, Categories.ADAPTER_ROOT, "SOA.apt_jdbc.0038",
          "Configuration error: Channel '" + channel + "'is not a receiver type");
      Audit.addAuditLogEntry(pmk, AuditLogStatus.ERROR, "JDBC_ERR_502", new Object[] { channel });
    } catch (Exception e) {
      // ignored: logging failures must not hide the configuration error below
    }
    ModuleException me = new ModuleException("Error: invalid receiver channel '" + channel + "'");
    me.setErrorCategory("XI_J2EE_ADAPTER_JDBC");
    me.setErrorCode("JDBC_INVALID_CHANNEL");
    throw me;
  }

  /**
   *  Builds the synchronous response message for an incoming request message,
   *  with sender and receiver swapped and the given payload as main document.
   *
   * @param  xmbMessage_in   the request message
   * @param  binary          the response payload (may be null)
   * @return the response message
   */
  private static XMBMessage createSyncResponseMessage(final XMBMessage xmbMessage_in, Binary binary) {
    // The request is read only; all response headers are written to the new message nmo.
    com.sap.aii.af.sdk.xi.mo.Message omo = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage_in;
    com.sap.aii.af.sdk.xi.mo.Message nmo = XMBMessageOperator.createMessage();
    // A null payload becomes an empty Binary so the response always has a main document.
    if (binary == null) {
      binary = new Binary();
    }

    // read routing data of the request
    XMBParty sParty = XMBMessageOperator.getSenderParty(omo);
    String senderParty = sParty.getName();
    // Party names default to empty strings because they are passed back as the other side's party;
    // agencies and schemes are copied as they are, even if null.
    if (senderParty == null) {
      senderParty = "";
    }
    String senderPartyAgency = sParty.getPartyAgency();
    String senderPartyScheme = sParty.getPartyScheme();
    String senderService = XMBMessageOperator.getSenderService(omo);
    XMBParty rParty = XMBMessageOperator.getReceiverParty(omo);
    String receiverParty = rParty.getName();
    if (receiverParty == null) {
      receiverParty = "";
    }
    String receiverPartyAgency = rParty.getPartyAgency();
    String receiverPartyScheme = rParty.getPartyScheme();
    String receiverService = XMBMessageOperator.getReceiverService(omo);
    String interfaceName = XMBMessageOperator.getInterfaceName(omo);
    String interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(omo);

    XMBMessageOperator.setMessageClass(nmo, MessageClass.APPLICATION_RESPONSE);
    Datetime dt = new Datetime();
    XMBMessageOperator.setTimeSent(nmo, dt);
    AckRequestType ack = AckRequestType.NULL;
    try {
      // The response is best effort with no ack request; an IllegalValueException is ignored and
      // leaves the header unset.
      XMBMessageOperator.setReliableMessagingHeader(nmo, ack, QualityOfService.BEST_EFFORT, null);
    } catch (IllegalValueException ive) {
      // ignored
    }
    XMBMessageOperator.setProcessingMode(nmo, ProcessingMode.SYNCHRONOUS);
    try {
      // The reference id links the response to the request. If GUID creation fails, the reference
      // is already set but the new message keeps no explicit id.
      XMBMessageOperator.setRefToMessageId(nmo, XMBMessageOperator.getMessageId(omo));
      XMBMessageOperator.setMessageId(nmo, GUIDFactory.getInstance().createGUID(4));
    } catch (GUIDVersionException gve) {
      // ignored
    }

    // response goes back: sender and receiver swapped
    XMBMessageOperator.setSenderParty(nmo, receiverParty, receiverPartyAgency, receiverPartyScheme);
    XMBMessageOperator.setSenderService(nmo, receiverService);
    XMBMessageOperator.setReceiverParty(nmo, senderParty, senderPartyAgency, senderPartyScheme);
    XMBMessageOperator.setReceiverService(nmo, senderService);
    XMBMessageOperator.setInterface(nmo, interfaceName, interfaceNamespace);

    XMBPayload xmbPayload = XMBMessageOperator.createPayload();
    String docName = "MainDocument";
    String docDesc = "";
    String contentType = "application/xml";
    // The payload is always named MainDocument and typed application/xml, whatever bytes the
    // receiver produced.
    xmbPayload.setPayloadKeys(docName, docDesc, PayloadType.APPLICATION);
    xmbPayload.setContent(binary, contentType);
    XMBMessageOperator.addPayload(nmo, xmbPayload);
    return XMBMessageOperator.createXMBMessage(nmo);
  }

  /**
   *  Service properties are set.
   *
   * @param  prop                
   */
  public void setProperties(final Properties prop) {
  }

  /**
   *  Issue delivery ack in order to allow sender adapter to deleted its entry in the message log.
   *
   * @param  msgKey                MessageKey
   * @exception  ModuleException   MessagingException encapsuated in a ModuleException
   */
  private static void sendAcks(final MessageKey msgKey) throws ModuleException {
    final String SIGNATURE = "sendAcks(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { msgKey });
    try {

      getMSConnection();

      TRACE.infoT(SIGNATURE, "Send system ack for msg id {0} ", new Object[] { msgKey.toString() });
      connection.deliveryAck(msgKey);

      TRACE.infoT(SIGNATURE, "Send 'not supported application ack' for msg id {0} ",
          new Object[] { msgKey.toString() });
      connection.ackNotSupported(msgKey, new AckType[] { AckType.APPLICATION,
          AckType.APPLICATION_ERROR });
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0108", e);
      ModuleException me = new ModuleException("Ack handling failed: creation of messageFactory "
          + "failed: " + e.toString());
      // request new connection for next try
      connection = null;
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   *  Send a delivery error ack (system negative ack) for the current message and
   *  report application acks as not supported.
   * 
   * @param  msgKey                MessageKey
   * 		 ex						causing exception (may be null)
   * @exception  ModuleException   connection creation error or
   * 		Messaging Exception sending the acks
   */
  private static void sendErrorAck(final MessageKey msgKey, final Exception ex)
      throws ModuleException {
    final String SIGNATURE = "sendErrorAck(MessageKey, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { msgKey });
    try {

      // obtain connection - shared between threads
      getMSConnection();

      TRACE.infoT(SIGNATURE, "Send system ack for msg id {0} ", new Object[] { msgKey.toString() });
      connection.deliveryErrorAck(msgKey, ex);
      TRACE.infoT(SIGNATURE, "Send 'not supported application ack' for msg id {0} ",
          new Object[] { msgKey.toString() });
      connection.ackNotSupported(msgKey, new AckType[] { AckType.APPLICATION,
          AckType.APPLICATION_ERROR });
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0109", e);
      ModuleException me = new ModuleException("Error ACK handling failed: " + e.toString(), e);
      // request new connection for next try
      connection = null;
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   *	Provide one shared connection, enabling to send
   *	acknowledges back and to report errors back ack/errorAck.
   *
   *	@exception  NamingException  		can not look up the connection factory
   *				MessagingException		can not build the connection
   */
  private static void getMSConnection() throws NamingException, MessagingException {
    final String SIGNATURE = "getMSConnection()";
    TRACE.entering(SIGNATURE);
    // Lazily created and shared by all threads through static fields. The check and the assignment
    // are not synchronized, so two first callers may each create a connection and the last write
    // wins. Ack failures set the field back to null so the next call rebuilds it.
    if (connection == null) { // create only once for first caller
      TRACE.infoT(SIGNATURE, "Create new connection {0} from {1}", new Object[] { CONNECTION_NAME,
          CONNECTION_FACTORY });
      Context ctx = new InitialContext();
      connectionFactory = (ConnectionFactory) ctx.lookup(CONNECTION_FACTORY);
      // Debug output is built only when the trace level allows it, so the hot ack path avoids
      // formatting cost.
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) == true) {
        TRACE.debugT(SIGNATURE, "connectionFactory ({0}) created", new Object[] { CONNECTION_FACTORY });
      }
      connection = connectionFactory.createConnection(CONNECTION_NAME);
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) == true) {
        TRACE.debugT(SIGNATURE, "connection ({0}) created", new Object[] { CONNECTION_NAME });
      }
    } else {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) == true) {
        TRACE.debugT(SIGNATURE, "user existing connection ({0})", new Object[] { CONNECTION_NAME });
      }
    }
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Update adapter service {@link JDBCAdapterServiceContext} from runtime configuration
   * by restarting the service with the new properties.
   */
  private class JDBCAdapterRuntimeConfiguration extends RuntimeConfiguration {
    /**
     * Listen to changes in adapter service configuration parameters.
     * 
     * @param props new JDBC Adapter properties
     * @throws ServiceException if restarting the service fails
     */
    @Override
    public void updateProperties(final Properties props) throws ServiceException{
      // stop the JDBC Adapter Service
      SapAdapterServiceFrameImpl.this.stop();
      // update the JDBC adapter service configuration
      JDBCAdapterServiceContext serviceContext = SapAdapterServiceFrameImpl.this.serviceContext_;
      // Only the state's override is replaced; persistent container, directories and listener
      // registration still go to the engine's own state. Passing null would make getProperties
      // fall back to the delegate's properties again.
      serviceContext.updateProperties(props);
      // re-init SapAdapterServiceFrameImpl object from updated adapter service state
      SapAdapterServiceFrameImpl.this.start(SapAdapterServiceFrameImpl.this.serviceContext_);
    }
  }

  /**
   * Manage updates in the properties used by the specific JDBC adapter. 
   * 
   * At runtime {@link JDBCAdapterRuntimeConfiguration#updateProperties updateProperties()} changes in properties of the service context. 
   */
  private static class JDBCAdapterServiceContext implements ApplicationServiceContext {
    private ApplicationServiceContext delegate_;
    private JDBCAdapterServiceState serviceState_;
    /**
     * Constructor.
     * 
     * @param serviceContext
     */
    protected JDBCAdapterServiceContext(final ApplicationServiceContext serviceContext) {
      delegate_ = serviceContext;
      serviceState_ = new JDBCAdapterServiceState(serviceContext);
    }
    /**
     * Update JDBC adapter service properties.
     * 
     * @param props JDBC adapter service configuration parameter.
     */
    public void updateProperties(final Properties props) {
      this.serviceState_.updateProperties(props);
    }

    @Override
    public ApplicationClusterContext getClusterContext() {
      return this.delegate_.getClusterContext();
    }

    @Override
    public ApplicationContainerContext getContainerContext() {
      return this.delegate_.getContainerContext();
    }

    @Override
    public CoreContext getCoreContext() {
      return this.delegate_.getCoreContext();
    }

    @Override
    public ServiceState getServiceState() {
      return this.serviceState_;
    }
    
    /**
     * Provide access to adapter service configuration; updated properties take precedence
     * over the delegate's properties.
     */
    private static class JDBCAdapterServiceState implements ServiceState {
      private ApplicationServiceContext serviceContext_;
      private Properties properties_;

      public JDBCAdapterServiceState(ApplicationServiceContext serviceContext) {
        this.serviceContext_ = serviceContext;
      }

      public void updateProperties(final Properties props) {
        this.properties_ = props;
      }

      @Override
      public PersistentContainer getPersistentContainer() {
        return this.serviceContext_.getServiceState().getPersistentContainer();
      }

      @Override
      @Deprecated
      public String getPersistentDirectoryName() {
        return this.serviceContext_.getServiceState().getPersistentDirectoryName();
      }

      @Override
      public Properties getProperties() {
        // Until the first update, every property read is delegated to the engine's service state.
        if (this.properties_ == null) {
          return this.serviceContext_.getServiceState().getProperties();
        }
        return this.properties_;
      }

      @Override
      public String getProperty(final String name, final String defaultValue) {
        if (this.properties_ == null) {
          return this.serviceContext_.getServiceState().getProperty(name, defaultValue);
        }
        return this.properties_.getProperty(name, defaultValue);
      }

      @Override
      public String getProperty(final String name) {
        if (this.properties_ == null) {
          return this.serviceContext_.getServiceState().getProperty(name);
        }
        return this.properties_.getProperty(name);
      }

      @Override
      public String getServiceName() {
        return this.serviceContext_.getServiceState().getServiceName();
      }

      @Override
      public String getWorkingDirectoryName() {
        return this.serviceContext_.getServiceState().getWorkingDirectoryName();
      }

      @Override
      public void registerClusterEventListener(final ClusterEventListener listener)
          throws ListenerAlreadyRegisteredException {
        this.serviceContext_.getServiceState().registerClusterEventListener(listener);
      }

      @Override
      @Deprecated
      public void registerContainerEventListener(final ContainerEventListener listener) {
        this.serviceContext_.getServiceState().registerContainerEventListener(listener);
      }

      @Override
      public void registerContainerEventListener(final int eventType, final Set sources, final ContainerEventListener listener) {
        this.serviceContext_.getServiceState().registerContainerEventListener(eventType, sources, listener);
      }

      @Override
      public void registerManagementInterface(final ManagementInterface managementInterface)
          throws ServiceException {
        this.serviceContext_.getServiceState().registerManagementInterface(managementInterface);
      }

      @Override
      public void registerRuntimeConfiguration(final RuntimeConfiguration runtimeConfiguration) {
        this.serviceContext_.getServiceState().registerRuntimeConfiguration(runtimeConfiguration);
      }

      @Override
      public void registerServiceEventListener(final ServiceEventListener listener) throws ListenerAlreadyRegisteredException {
        this.serviceContext_.getServiceState().registerServiceEventListener(listener);
      }

      @Override
      public void stopMe() throws ServiceException {
        this.serviceContext_.getServiceState().stopMe();
      }

      @Override
      public void unregisterClusterEventListener() {
        this.serviceContext_.getServiceState().unregisterClusterEventListener();
      }

      @Override
      public void unregisterContainerEventListener() {
        this.serviceContext_.getServiceState().unregisterContainerEventListener();
      }

      @Override
      public void unregisterManagementInterface() {
        this.serviceContext_.getServiceState().unregisterManagementInterface();
      }

      @Override
      public void unregisterRuntimeConfiguration() {
        this.serviceContext_.getServiceState().unregisterRuntimeConfiguration();
      }

      @Override
      public void unregisterServiceEventListener() {
        this.serviceContext_.getServiceState().unregisterServiceEventListener();
      }
    }
  }
}
