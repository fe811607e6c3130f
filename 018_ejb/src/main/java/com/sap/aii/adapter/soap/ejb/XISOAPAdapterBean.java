package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.adapter.soap.ra.XISOAPAdapter;
import com.sap.aii.adapter.soap.ra.XISOAPAdapterPool;
import com.sap.aii.adapter.soap.ra.XISOAPUtils;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.app.modules.XMLAnonymizerBean;
import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.MBeanServerProxy;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.NamespaceBinding;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.srt.Bubble;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.CallerServiceImpl2;
import com.sap.aii.af.sdk.xi.srt.EndpointSelectorFixed;
import com.sap.aii.af.sdk.xi.srt.EndpointSelectorVariable;
import com.sap.aii.af.sdk.xi.srt.ExtensionBubble;
import com.sap.aii.af.sdk.xi.srt.FixedValueMessageEval;
import com.sap.aii.af.sdk.xi.srt.MessageEval;
import com.sap.aii.af.sdk.xi.srt.StatusReporter;
import com.sap.aii.af.sdk.xi.srt.TransportBubble;
import com.sap.aii.af.sdk.xi.srt.xmb.XIServiceExtension;
import com.sap.aii.af.sdk.xi.srt.xmb.XMBWebServiceExtension;
import com.sap.aii.af.sdk.xi.util.ErrorCode;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.ValueDecoder;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.object.ModuleSequenceImpl;
import com.sap.aii.af.service.headermapping.HeaderMapper;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.util.ejb.FastEjbLookup;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.engine.messaging.impl.api.collector.MessageCollector;
import com.sap.engine.messaging.impl.api.collector.MessageCollectorException;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesChangeListener;
import com.sap.guid.IGUID;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.security.core.server.destinations.api.DestinationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Session bean and adapter module in one class. The EJB container drives the lifecycle methods,
 * and the module processor calls process() once for each message of a channel that has this bean
 * in its module chain.
 */
public class XISOAPAdapterBean
  implements SessionBean, Module
{
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/XISOAPAdapterBean.java#2 $";
  private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/XISOAPAdapterBean.java#2 $");
  /**
   * Trace location strings; the same texts appear as literals in the TRACE calls, and setup()
   * mostly traces under the process signature.
   */
  static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
  static final String SIGNATURE_SETUP = "setup(ModuleContext)";
  /**
   * CPA lookup manager, obtained once in ejbCreate(); setup(), process(),
   * callBubbleSequenceReceiver() and addServiceMeteringAttr() read channels, bindings, module
   * configuration and module sequences through it.
   */
  private CPALookupManager lookupmanager;
  private MBeanServerProxy serverproxy;
  /**
   * Receives every entry built by addStatusReportEntry(); ejbCreate() creates it only while it is
   * still null, so it survives repeated creation calls on the same instance.
   */
  private StatusReporter statusreporter;
  /**
   * Looked up in ejbCreate(); setup() puts it into the caller properties only when principal
   * propagation is on or the channel uses the XI protocol.
   */
  private DestinationService destinationService;
  private static final String ADAPTER_CATEGORY = "XI_J2EE_ADAPTER_SOAP";
  /**
   * Shared adapter cache keyed by channel ID, '#', and binding object ID. setup() fills it, and
   * process() reads it and removes the entries it fetches for dynamic bindings.
   */
  private XISOAPAdapterPool pool;
  /**
   * Protocol of the channel that process() looked up most recently. setup() and
   * callBubbleSequenceReceiver() compare it with "XI" to choose the XI path or the plain SOAP
   * path, so both rely on process() having refreshed it for the current channel first.
   */
  private String messageProtocol;
  /**
   * Messaging connection factory; connections from it send delivery acknowledgements and build the
   * XIMessage that carries a response.
   */
  private ConnectionFactory confac;
  private static final String CONNECTION_FACTORY = "MessagingConnectionFactory";
  private static final String CONNECTION_NAME = "SOAP_http://sap.com/xi/XI/System";
  private static final String DEFAULT_TRUST_VIEW = "TrustedCAs";
  /**
   * Acknowledgement types that sendDeliveryAck() declares unsupported after a delivery ack on a
   * non-XI channel.
   */
  private static final AckType[] NOT_SUPPORTED_ACKS = { AckType.APPLICATION, AckType.APPLICATION_ERROR };
  /**
   * Paired by index with AUTHPASSES: setup() reads AuthKeyN together with AuthPasswordN for each N
   * from 1 to 10.
   */
  private static final String[] AUTHKEYS = { "AuthKey1", "AuthKey2", "AuthKey3", "AuthKey4", "AuthKey5", "AuthKey6", "AuthKey7", "AuthKey8", "AuthKey9", "AuthKey10" };



  private static final String[] AUTHPASSES = { "AuthPassword1", "AuthPassword2", "AuthPassword3", "AuthPassword4", "AuthPassword5", "AuthPassword6", "AuthPassword7", "AuthPassword8", "AuthPassword9", "AuthPassword10" };



  /**
   * Up to three dynamic-configuration header parameter names. setup() copies those that are set
   * into the header map when dcTransport is on.
   */
  private static final String[] XHEADERNAMES = { "XHeaderName1", "XHeaderName2", "XHeaderName3" };
  /**
   * Certificate lookup modes for getKeyAndCert(), which compares its method argument with the
   * literals 1, 2 and 3. setup() defaults to mode 2, the profile's own certificate chain.
   */
  private static final int KEYANDCERT_LOOKUP_METHOD_SINGLE_CERT = 1;
  private static final int KEYANDCERT_LOOKUP_METHOD_MULTIPLE_CERTS = 2;
  private static final int KEYANDCERT_LOOKUP_METHOD_MULTIPLE_VIEWS = 3;
  /**
   * Service-metering header type values. addServiceMeteringAttr() falls back to 0, which its trace
   * text calls HTTP.
   */
  private static final int HTTP_HEADER = 0;
  private static final int SOAP_HEADER = 1;
  /**
   * Map keys for metering level and header type. addServiceMeteringAttr() writes the same strings
   * as literals into the $SM_PARAMS map.
   */
  private static final String METERINGLEVEL = "METERING_LEVEL";
  private static final String METERINGHEADERTYPE = "METERING_HEADER";
  /**
   * Agency and scheme that the aggregate path sets on the sender and receiver of the merged
   * multi-message.
   */
  private static final String XI_PARTY_AGENCY = "http://sap.com/xi/XI";
  private static final String XI_PARTY_SCHEMA = "XIParty";
  /**
   * Context key whose value names the module namespace whose configuration is loaded when an
   * inbound call carries XI.Timeout.
   */
  private static final String MODULE_NS_KEY = "module.key";
  /**
   * Dynamic-configuration namespace in which extractDynamicURL() searches for the TServerLocation
   * key.
   */
  private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/SOAP";
  /**
   * Application configuration access. ejbCreate() reads it once and registers a listener that
   * keeps removeNotUsedNS current.
   */
  ApplicationPropertiesAccess appCfgProps;
  /**
   * Text value of removeNotUsedNamespacesInSynchResponse, defaulting to "false". It stays null
   * when no application properties were returned, and callBubbleSequenceReceiver() then skips the
   * $REMOVE_NOTUSED_NS attribute.
   */
  private String removeNotUsedNS = null;



  private static final short FROM_PARTY_SHORT_VALUE = 0;

  private static final short FROM_PARTY_AGENCY_SHORT_VALUE = 1;

  private static final short FROM_PARTY_SCHEME_SHORT_VALUE = 2;

  private static final short FROM_SERVICE_SHORT_VALUE = 3;

  /**
   * Header-mapping key indexes: 0-3 describe the sender (party, agency, scheme, service) and 4-7
   * the receiver in the same order. process() reads headMap with these same short values as
   * keys.
   */
  private static final short TO_PARTY_SHORT_VALUE = 4;

  private static final short TO_PARTY_AGENCY_SHORT_VALUE = 5;

  private static final short TO_PARTY_SCHEME_SHORT_VALUE = 6;

  private static final short TO_SERVICE_SHORT_VALUE = 7;

  protected SessionContext myContext;

  public void ejbRemove()
  {
    // Only this instance's reference is cleared; adapters that setup() put into the pool are not
    // removed here.
    this.pool = null;
  }

  public void ejbActivate() {
  }
  public void ejbPassivate() {
  }

  public void setSessionContext(SessionContext context) {
    this.myContext = context;
  }

  /**
   * Obtains the collaborators every other method needs. Any failure during the lookups becomes a
   * CreateException, so an instance never starts processing without its connection factory, pool
   * and configuration access.
   */
  public void ejbCreate() throws CreateException
  {
    String SIGNATURE = "ejbCreate()";
    ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
    try {
      // JNDI lookups run with this bean's class loader as the thread context loader; the finally
      // block restores the caller's loader even when a lookup throws.
      Thread.currentThread().setContextClassLoader(XISOAPAdapterBean.class.getClassLoader());
      Context ctx = new InitialContext();
      // Connection factory and destination service are fetched on every creation; the proxy,
      // lookup manager and status reporter below are kept if already set.
      this.confac = ((ConnectionFactory)ctx.lookup("MessagingConnectionFactory"));
      this.destinationService = ((DestinationService)ctx.lookup("tc~sec~destinations~service~local"));
      this.pool = XISOAPAdapterPool.getInstance();
      // A failure to reach the MBean server is ignored. serverproxy then stays null, and
      // createValueDecoder() leaves out the host and port entries.
      if (this.serverproxy == null) {
        try
        {
          this.serverproxy = MBeanServerProxy.getInstance();
        }
        catch (PrivilegedActionException e) {
        }
      }
      if (this.lookupmanager == null) {
        this.lookupmanager = CPAFactory.getInstance().getLookupManager();
      }
      if (this.statusreporter == null) {
        this.statusreporter = new AFStatusReporterSOAP();
      }
      // Application properties are read once here and again on each change notification, never per
      // message.
      this.appCfgProps = ((ApplicationPropertiesAccess)ctx.lookup("ApplicationConfiguration"));
      Properties appProps = this.appCfgProps.getApplicationProperties();
      // When no properties are returned, removeNotUsedNS keeps its current value, which is null on
      // a fresh instance.
      if (appProps != null) {
        this.removeNotUsedNS = appProps.getProperty("removeNotUsedNamespacesInSynchResponse", "false");
      }
      TRACE.debugT("ejbCreate", ModuleCategories.SAP_MODULE_ROOT, "removeNotUsedNamespacesInSynchResponse-1 = " + this.removeNotUsedNS);

      // The listener rereads the property on every change, so a new value applies to later calls
      // without recreating the bean.
      this.appCfgProps.addApplicationPropertiesChangedListener(new ApplicationPropertiesChangeListener()
      {
        public void propertiesChanged()
        {
          Properties appProps = XISOAPAdapterBean.this.appCfgProps.getApplicationProperties();
          if (appProps != null)
            XISOAPAdapterBean.this.removeNotUsedNS = appProps.getProperty("removeNotUsedNamespacesInSynchResponse", "false");
        }
      });
    }
    catch (Exception e)
    {
      TRACE.catching("ejbCreate()", "SOAP.apt_soap.1018", e);
      // Only the exception's string form travels in the CreateException; the stack trace is kept
      // in the trace entry above.
      throw new CreateException(e.toString());
    }
    finally {
      Thread.currentThread().setContextClassLoader(old_context_classloader);
    }
  }

  /**
   * Builds the receiver-side adapter for the channel and the binding of inputModuleData and
   * registers it in the pool. For a sender channel it reads the shared parameters and returns
   * without registering anything. process() calls it when no matching adapter is cached, reads the
   * adapter back under the same key, and has set messageProtocol just before.
   */
  protected void setup(ModuleContext mctxt, ModuleData inputModuleData)
    throws Exception
  {
    TRACE.entering("setup(ModuleContext)", new Object[] { mctxt });

    // value.encoded enables placeholder decoding of selected parameters through a ValueDecoder
    // built from channel and server details; parameters read with a null decoder are never
    // decoded.
    boolean valueencoded = Boolean.valueOf(getParaOptional(mctxt, "value.encoded", "false", null)).booleanValue();

    String chid = mctxt.getChannelID();
    TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "set up channel " + chid);
    // The channel object supplies the direction, the name for the decoder and HTTP trace, and the
    // argument for the binding search and security extensions.
    Channel chan = this.lookupmanager.getCPAObject(CPAObjectType.CHANNEL, chid);
    Direction dir = chan.getDirection();
    TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "set up channel direction " + dir);

    String partyname = getParaOptional(mctxt, "Party", "", null);
    String servicename = getParaOptional(mctxt, "Service", "", null);
    String channelname = chan.getChannelName();
    Binding binding = null;
    // A binding that process() stored under "Binding" takes precedence. Otherwise the channel's
    // bindings are searched, and a not-found lookup leaves binding null.
    if (null != (Binding)inputModuleData.getSupplementalData("Binding")) {
      binding = (Binding)inputModuleData.getSupplementalData(
        "Binding");
    } else {
      try {
        binding = getCpaBinding(inputModuleData, chan);
        TRACE.debugT("process(ModuleContext , ModuleData)", "Binding Found. Interface : " + binding.getActionName() + "; FromParty : " + binding.getFromParty() + "; FromService: " + binding.getFromService() + "; ToParty : " + binding.getToParty() + "; ToService : " + binding.getToService() + "; Interfacenamespace : " + binding.getActionNamespace());
      }
      catch (CPAObjectNotFoundException e)
      {
      }

    }

    // The decoder exists only when value.encoded is true; getParaOptional() returns values
    // undecoded when given null.
    ValueDecoder vdec = valueencoded ? createValueDecoder(chid, partyname, servicename, channelname) : null;

    // The adapter counts as active unless adapterStatus holds a value other than "active",
    // compared ignoring case. process() rejects every message for an inactive adapter.
    boolean adapterstatus = getParaOptional(mctxt, "adapterStatus", "active", null).equalsIgnoreCase("active");

    // The XMBWS switches below default to false, and Boolean.valueOf turns any text other than
    // "true" (case ignored) into false.
    boolean keepheaders = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.KeepHeaders", "false", null)).booleanValue();

    boolean useencoded = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.UseEncoded", "false", null)).booleanValue();

    boolean usequerystring = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.UseQueryString", "false", null)).booleanValue();

    boolean keepattachments = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.KeepAttachments", "false", null)).booleanValue();

    boolean nosoap = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.NoSOAP", "false", null)).booleanValue();

    boolean allowmultibodies = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.AllowMultiBodies", "false", null)).booleanValue();

    // A non-numeric encoding version leaves the default 3 in place; the same pattern keeps SOAP
    // version 1 and certificate lookup mode 2 further down.
    int encversion = 3;
    try {
      encversion = Integer.parseInt(getParaOptional(mctxt, "XMBWS.EncodingVersion", "3", null));
    }
    catch (NumberFormatException ex) {
    }

    boolean pldnameguessed = Boolean.valueOf(getParaOptional(mctxt, "XI.BindPayloadName", "false", null)).booleanValue();

    // passHopList defaults to true, unlike the other switches, and is used only by the XI
    // extension.
    boolean passHopList = Boolean.valueOf(getParaOptional(
      mctxt, "passHopList", "true", null)).booleanValue();

    boolean secured = Boolean.valueOf(getParaOptional(mctxt, "isMessageSecurity", "false", null)).booleanValue();
    String securityProfile = null;
    // XI channels read their security profile from SecurityProfileXI, all others from
    // SecurityProfile; both default to the WS-Security profile.
    if ((this.messageProtocol != null) && (this.messageProtocol.equalsIgnoreCase("XI")))
    {
      securityProfile = getParaOptional(mctxt, "SecurityProfileXI", "securityProfileWSSE", null);
    }
    else
    {
      securityProfile = getParaOptional(mctxt, "SecurityProfile", "securityProfileWSSE", null);
    }

    boolean dctransport = Boolean.valueOf(getParaOptional(mctxt, "dcTransport", "false", null)).booleanValue();

    Map dcheaders = null;

    // Example: with dcTransport true and only XHeaderName2 set to "myHeader", dcheaders holds the
    // single entry XHeaderName2 to myHeader. With dcTransport false, the map stays null.
    if (dctransport)
    {
      dcheaders = new HashMap();

      for (int headerIndex = 0; headerIndex < XHEADERNAMES.length; headerIndex++) {
        String name = getParaOptional(mctxt, XHEADERNAMES[headerIndex], null, null);
        if (name != null) {
          dcheaders.put(XHEADERNAMES[headerIndex], name);
        }
      }
    }

    boolean propagateprincipal = false;

    // A binding without a readable propagatePrincipal attribute leaves principal propagation off.
    if (binding != null) {
      try {
        propagateprincipal = binding.getValueAsBoolean("propagatePrincipal");
      }
      catch (CPAException cpae)
      {
      }
    }

    // sender channels get no bubble chain here
    if (dir == Direction.INBOUND)
    {
      TRACE.exiting("setup(ModuleContext)");
      return;
    }
    // Any direction other than inbound or outbound counts as a configuration error.
    if (dir != Direction.OUTBOUND)
    {
      throw new ModuleException("unrecognized channel direction: " + dir);
    }

    // Dynamic configuration reaches the receiver only when both enableDynConfigReceiver and
    // dcTransport are true; the same pair decides the extension mode, the caller property and the
    // endpoint selector.
    boolean dcreceiver = Boolean.valueOf(getParaOptional(mctxt, "enableDynConfigReceiver", "false", null)).booleanValue();

    boolean addsoapheader = false;

    // AddSOAPHeader is true only when the supplemental value equals the String "true". A Boolean
    // object or a different case gives false.
    if (null != inputModuleData.getSupplementalData("AddSOAPHeader")) {
      addsoapheader = Boolean.valueOf(inputModuleData
        .getSupplementalData("AddSOAPHeader").equals("true")).booleanValue();
    }

    // XI.ReceiveMode "af", the default, lets process() pass messages to the bubble chain; "http"
    // turns that off, and any other value aborts setup.
    String rmode = getParaOptional(mctxt, "XI.ReceiveMode", "af", null);
    boolean useximessage;
    if (rmode.equals("af")) {
      useximessage = true;
    }
    else if (rmode.equals("http")) {
      useximessage = false;
    }
    else {
      throw new ModuleException("Configuration error - invalid receive mode: " + rmode);
    }

    // Defaults are 300000 ms for reading and 10000 ms for connecting. XMBWS.ReadTimeout is applied
    // after XMBWS.Timeout and wins when both are set: Timeout 60000 with ReadTimeout 120000 gives
    // 120000. A non-numeric value stops the parsing there and keeps the values assigned so far.
    long timeout = 300000L;
    long connectTimeout = 10000L;
    try
    {
      String userConnectTimeout = getParaOptional(mctxt, "XMBWS.ConnectTimeout", null, null);
      if (userConnectTimeout != null) {
        connectTimeout = Long.parseLong(userConnectTimeout);
      }
      String userTimeout = getParaOptional(mctxt, "XMBWS.Timeout", null, null);
      if (userTimeout != null) {
        timeout = Long.parseLong(userTimeout);
      }
      String userReadTimeout = getParaOptional(mctxt, "XMBWS.ReadTimeout", null, null);
      if (userReadTimeout != null) {
        timeout = Long.parseLong(userReadTimeout);
      }

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "UserTimeout : " + userTimeout + " UserConnectTimeout = " + userConnectTimeout + " UserReadTimeout : " + userReadTimeout);

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Timeout : " + timeout + " ConnectTimeout = " + connectTimeout);
    }
    catch (NumberFormatException ex)
    {
    }

    boolean nosoapIgnoreStatusCode = Boolean.valueOf(getParaOptional(
      mctxt, "XMBWS.NoSOAPIgnoreStatusCode", "false", null)).booleanValue();

    // The action finder carries the XMBWS.DefaultSOAPAction value, decoded when a decoder exists
    // and possibly null.
    MessageEval actionfinder = createActionFinder(mctxt, vdec);

    ExtensionBubble mainbubble = null;

    // XI channels get the XI service extension; all others get the web-service extension with the
    // XMBWS switches. Dynamic-configuration mode is 1 only when both enableDynConfigReceiver and
    // dcTransport are true, otherwise 0.
    if ((0 != this.messageProtocol.length()) && (this.messageProtocol.equals("XI")))
    {
      mainbubble = createXIBubble("ToWS", passHopList, (dcreceiver) && 
        (dctransport) ? 1 : 0, dcheaders, actionfinder);
    }
    else
    {
      mainbubble = createXMBWSBubble("ToWS", null, null, actionfinder, keepheaders, keepattachments, useencoded, usequerystring, allowmultibodies, nosoap, nosoapIgnoreStatusCode, pldnameguessed, (dcreceiver) && 
        (dctransport) ? 1 : 0, dcheaders, encversion, addsoapheader);
    }

    // A security bubble is created only when isMessageSecurity is true: the WS-Security one for
    // securityProfileWSSE, the S/MIME one for securityProfileSMIME.
    ExtensionBubble wssecbubble = null;
    if ((secured) && ("securityProfileWSSE".equals(securityProfile))) {
      wssecbubble = new ExtensionBubble();
      WSSecurityExtension wssecextension = new WSSecurityExtension(binding, chan);

      wssecbubble.setExtension(wssecextension);
    }
    ExtensionBubble smimebubble = null;
    if ((secured) && ("securityProfileSMIME".equals(securityProfile))) {
      smimebubble = new ExtensionBubble();
      SMIMEExtension smimeextension = new SMIMEExtension(binding, chan, nosoap);

      smimebubble.setExtension(smimeextension);
    }

    // Proxy host and port are read only with useProxy, and proxy user and password only with
    // useProxyAuth; the proxy password is read without decoding.
    Boolean useProxy = Boolean.valueOf(getParaOptional(mctxt, "useProxy", "false", null)).booleanValue();
    Boolean useProxyAuth = Boolean.valueOf(getParaOptional(mctxt, "useProxyAuth", "false", null)).booleanValue();

    String proxyhost = useProxy.booleanValue() ? getParaOptional(mctxt, "XMBWS.ProxyHost", null, vdec) : null;

    String proxyport = useProxy.booleanValue() ? getParaOptional(mctxt, "XMBWS.ProxyPort", null, vdec) : null;

    String proxyuser = useProxyAuth.booleanValue() ? getParaOptional(mctxt, "XMBWS.ProxyUser", null, vdec) : null;

    String proxypassword = useProxyAuth.booleanValue() ? getParaOptional(mctxt, "XMBWS.ProxyPassword", null, null) : null;

    // This is false only when the context value equals "false", ignoring case. A missing value gives
    // true.
    Boolean hostVerification = Boolean.valueOf(!"false".equalsIgnoreCase(mctxt.getContextData("hostVerification")));

    Boolean useAuth = Boolean.valueOf(getParaOptional(mctxt, "useAuth", "false", null)).booleanValue();

    // Filled by the branches below. XI channels either name an HTTP destination or build a URL
    // with optional basic credentials; other channels take XMBWS.User and XMBWS.Password when
    // useAuth is on.
    String targeturl = null;
    String sapclient = null;
    String saplanguage = null;
    String destName = null;

    if ((null != this.messageProtocol) && (this.messageProtocol.equalsIgnoreCase("XI")))
    {
      String user = null;
      String password = null;
      String addressingMode = getParaOptional(mctxt, "addressingMode", "url", vdec);
      // With destination addressing no target URL is built. createHTTPCallerBubble() then sets no
      // endpoint selector and, for XI, uses the destination caller.
      if (addressingMode.equalsIgnoreCase("destination"))
      {
        destName = getParaRequired(mctxt, "httpDestination", vdec);
      }
      else {
        // The authentication mode must be set. "anonymous" and unknown values add no credentials;
        // basicSAP also reads logon language and client, which later become default bindings of
        // the plain caller.
        String authMode = getParaRequired(mctxt, "authenticationModeBasicAnon", vdec);
        if (!authMode.equals("anonymous")) {
          if (authMode.equals("basicNonSAP")) {
            user = getParaOptional(mctxt, "logonUser", null, null);
            password = getParaOptional(mctxt, "logonPassword", null, null);
          }
          else if (authMode.equals("basicSAP")) {
            user = getParaOptional(mctxt, "logonUser", null, null);
            password = getParaOptional(mctxt, "logonPassword", null, null);
            saplanguage = getParaOptional(mctxt, "logonLanguage", null, null);
            sapclient = getParaOptional(mctxt, "logonClient", null, null);
            TRACE.debugT("setup(ModuleContext)", "Using SAPPasswordCredential");
          }
        }
        // makeTargetURL() puts user and password into the URL only when both of them and the URL
        // are non-null.
        targeturl = makeTargetURL(getParaOptional(mctxt, "XMBWS.TargetURL", null, vdec), user, password);
      }
    }
    else
    {
      targeturl = makeTargetURL(getParaOptional(mctxt, "XMBWS.TargetURL", null, vdec), useAuth.booleanValue() ? getParaOptional(mctxt, "XMBWS.User", null, vdec) : null, useAuth.booleanValue() ? getParaOptional(mctxt, "XMBWS.Password", null, null) : null);
    }

    // Encoding parameters are optional; null values are left out of the caller properties or
    // passed on unchanged.
    String xmlenc = getParaOptional(mctxt, "XMBWS.XMLEncoding", null, vdec);

    String transenc = getParaOptional(mctxt, "XMBWS.TransferEncoding", null, vdec);

    String enc = getParaOptional(mctxt, "XMBWS.Encoding", null, vdec);

    String acceptenc = getParaOptional(mctxt, "XMBWS.AcceptEncoding", null, vdec);

    int soapversion = 1;
    try {
      soapversion = Integer.parseInt(getParaOptional(mctxt, "XMBWS.SOAPVersion", "1", null));
    }
    catch (NumberFormatException ex) {
    }
    // Certificate parameters are read only when useCert is on, so without it no client key
    // material is loaded.
    Boolean useCert = Boolean.valueOf(getParaOptional(mctxt, "useCert", "false", null)).booleanValue();

    Boolean trimWhiteSpaces = Boolean.valueOf(getParaOptional(mctxt, "trimWhiteSpaces", "false", null)).booleanValue();

    String ksview = useCert.booleanValue() ? getParaOptional(mctxt, "keystoreView", null, null) : null;

    String certalias = useCert.booleanValue() ? getParaOptional(mctxt, "certificateAlias", null, null) : null;

    int certlookupmode = 2;
    try {
      certlookupmode = Integer.parseInt(getParaOptional(mctxt, "certLookupMode", "2", null));
    }
    catch (NumberFormatException ex) {
    }
    KeyAndCert keyandcert = null;

    // Key material is fetched only when both the keystore view and the alias are set; otherwise
    // keyandcert stays null and no privateKey entry is added.
    if ((ksview != null) && (certalias != null)) {
      keyandcert = getKeyAndCert(ksview, certalias, certlookupmode);
    }

    // Caller properties handed to the transport caller. process() later reads privateKey,
    // certificateChain, trustedCertificates and related keys back from the caller to detect lost
    // key material.
    Hashtable props = new Hashtable();

    // Proxy settings go in only as a host and port pair, and proxy credentials only as a user and
    // password pair; a host without a port adds nothing.
    if ((proxyhost != null) && (proxyport != null)) {
      props.put("proxyHost", proxyhost);
      props.put("proxyPort", proxyport);
      if ((proxyuser != null) && (proxypassword != null)) {
        props.put("proxyUser", proxyuser);
        props.put("proxyPassword", proxypassword);
      }
    }
    // Both flags are always stored, as the strings "true" or "false".
    props.put("hostVerification", hostVerification.toString());
    props.put("trimWhiteSpaces", trimWhiteSpaces.toString());

    // Key and chain are added together or not at all, so the caller does not get a key without its
    // chain.
    if ((keyandcert != null) && (keyandcert.key != null) && (keyandcert.certs != null)) {
      props.put("privateKey", keyandcert.key);
      props.put("certificateChain", keyandcert.certs);
    }

    // The trust store defaults to TrustedCAs, which getTrustedCerts() reads through the keystore
    // manager; other view names go through the security library.
    String truststore = getParaOptional(mctxt, "trustStore", "TrustedCAs", null);

    String replacecerts = getParaOptional(mctxt, "replaceTrustedCerts", "false", null);

    TRACE.debugT("setup(ModuleContext)", ModuleCategories.SAP_MODULE_ROOT, "Channel '" + chid + "' using trusted keystore: " + truststore);

    X509Certificate[] trustedcerts = getTrustedCerts(truststore);

    // getTrustedCerts() returns an array in every case, possibly empty, so trustedCertificates and
    // replaceCerts are both put here.
    if (trustedcerts != null) {
      props.put("trustedCertificates", trustedcerts);
      props.put("replaceCerts", replacecerts);
    }
    // Mail and content-encoding parameters reach the caller only when they are set.
    String mailfrom = getParaOptional(mctxt, "Mail.MailFrom", null, vdec);

    String mailto = getParaOptional(mctxt, "Mail.MailTo", null, vdec);

    String mailsubject = getParaOptional(mctxt, "Mail.MailSubject", null, vdec);

    if (mailfrom != null) {
      props.put("mailFrom", mailfrom);
    }
    if (mailto != null) {
      props.put("mailTo", mailto);
    }
    if (mailsubject != null) {
      props.put("mailSubject", mailsubject);
    }
    if (transenc != null) {
      props.put("contentTransferEncoding", transenc);
    }
    if (enc != null) {
      props.put("contentEncoding", enc);
    }
    if (acceptenc != null) {
      props.put("acceptEncoding", acceptenc);
    }
    // Example: AuthKey2 = "k2" with no AuthPassword2 maps k2 to the empty string, and an
    // AuthPasswordN without its AuthKeyN is dropped. If two slots name the same key, the higher
    // index wins because its put comes later.
    HashMap authmap = new HashMap();

    for (int authIndex = 0; authIndex < AUTHKEYS.length; authIndex++) {
      String key = getParaOptional(mctxt, AUTHKEYS[authIndex], null, null);
      String pass = getParaOptional(mctxt, AUTHPASSES[authIndex], "", null);
      if (key != null)
        authmap.put(key, pass);
    }
    props.put("authKeys", authmap);

    // The dynamicConfiguration flag is present only when dynamic configuration is fully enabled;
    // otherwise the key is absent rather than false.
    if ((dcreceiver) && (dctransport))
      props.put("dynamicConfiguration", Boolean.TRUE);
    if ((propagateprincipal) || (this.messageProtocol.equalsIgnoreCase("XI"))) {
      props.put("destinationService", this.destinationService);
    }
    // Any non-empty TraceHTTP value enables HTTP tracing, and the party, service and channel names
    // are added with it.
    String traceHTTP = getParaOptional(mctxt, "TraceHTTP", null, null);
    if ((traceHTTP != null) && (!traceHTTP.equals("")))
    {
      props.put("httpTrace", traceHTTP);
      props.put("party", partyname);
      props.put("service", servicename);
      props.put("channel", channelname);
    }

    // dc and usequery decide between a fixed and a variable endpoint selector, and destName,
    // principal propagation and the protocol choose the caller type.
    Bubble sendbubble = createHTTPCallerBubble(targeturl, props, (dcreceiver) && 
      (dctransport), usequerystring, xmlenc, nosoap, soapversion, sapclient, saplanguage, propagateprincipal, timeout, this.messageProtocol, destName, connectTimeout);

    // The chain order is fixed: message extension, then security extension, then transport.
    // process() relies on this shape when it walks successors to reach the transport bubble.
    if (secured) {
      if ("securityProfileSMIME".equals(securityProfile)) {
        mainbubble.setSuccessor(smimebubble);
        smimebubble.setSuccessor(sendbubble);
      }
      else {
        mainbubble.setSuccessor(wssecbubble);
        wssecbubble.setSuccessor(sendbubble);
      }
    }
    else {
      mainbubble.setSuccessor(sendbubble);
    }

    Bubble bubble = mainbubble;

    // The adapter bundles the chain head with party, service, channel and binding; its flags are
    // set before it is published in the pool.
    XISOAPAdapter adapter = new XISOAPAdapter(bubble, partyname, servicename, chan, binding, null);

    adapter.setUseXIMessage(useximessage);
    adapter.setActive(adapterstatus);
    adapter.setPrincipalPropagationEnabled(propagateprincipal);
    // Example pool key: channel ID "c1" and binding object ID "b7" give "c1#b7", the same string
    // process() builds for its lookup.
    XISOAPAdapterPool.registerForXIPackaging(chan, binding);
    this.pool.put(chid + '#' + binding.getObjectId(), adapter);

    TRACE.exiting("setup(ModuleContext)");
  }

  /**
   * Module entry point. Sender channels go to the CallSapAdapter bean, and its result is returned
   * unchanged. For receiver channels the method resolves a binding and an adapter, then either
   * merges an aggregated list into one multi-message, hands an exactly-once asynchronous message
   * to the message collector, or sends the message through callBubbleSequenceReceiver(). Errors
   * reach the caller as a ModuleException in category XI_J2EE_ADAPTER_SOAP.
   */
  public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
    throws ModuleException
  {
    ModuleContext mctxt = moduleContext;
    TRACE.entering("process(ModuleContext , ModuleData)", new Object[] { mctxt, inputModuleData });

    String currentmidstr = null;
    MessageKey pmiid = null;
    XISOAPAdapter adapter = null;
    XIInfo xiinfo = new XIInfo();
    // pivoted stays false throughout this method, so status entries written from its catch blocks
    // keep sender and receiver in their original order.
    boolean pivoted = false;
    boolean useximessage = false;
    Direction dir = null;
    String sequenceId = null;
    XIMessage objmsg = null;
    boolean isSoapLookup = false;
    Map headerMap = null;
    ThreadUtil.ThreadNameTicket threadticket = null;
    try
    {
      ModuleData moduleData;
      TRACE.debugT("process(ModuleContext , ModuleData)", "RemoveNS in Utils is checked");
      // When namespace removal is on, the XML anonymizer runs before the channel is examined. Its
      // return value is ignored, so only changes it makes to inputModuleData itself carry over.
      if (XISOAPUtils.isRemoveNS()) {
        TRACE.debugT("process(ModuleContext , ModuleData)", "Remove NS is true and hence calling XMLAnonymizerBean");

        XMLAnonymizerBean removeNsBean = new XMLAnonymizerBean();
        removeNsBean.process(mctxt, inputModuleData);
        TRACE.debugT("process(ModuleContext , ModuleData)", "Namespaces are removed.");
      }

      String chid = mctxt.getChannelID();

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Channel '" + chid + "' called");
      Channel chan = this.lookupmanager.getCPAObject(CPAObjectType.CHANNEL, chid);

      // messageProtocol is refreshed on each call, and setup() and callBubbleSequenceReceiver()
      // read this value later in the same call. If the channel is null, dir stays null and the
      // receiver path is taken.
      if (chan != null) {
        this.messageProtocol = chan.getMsgProt();
        dir = chan.getDirection();
        TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "set up channel direction " + dir);
      }

      // sender channels are handed on to the CallSapAdapter bean
      if (dir == Direction.INBOUND) {
        String slookupNameBean = "localejbs/CallSapAdapter";
        // The sender bean is fetched through a fast local lookup on every inbound call.
        ModuleLocal moduleLocal = FastEjbLookup.getInstance().createEjbInstance(slookupNameBean, ModuleLocal.class);

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "got local interface:{0}", new Object[] { moduleLocal });

        // When XI.Timeout is present, a new module context is built from every module parameter of
        // the namespace named by module.key plus a timeout entry, and it replaces mctxt for the
        // delegated call. Without XI.Timeout the original context is passed through.
        if (mctxt.getContextData("XI.Timeout") != null) {
          LinkedList moduleConfigList = null;
          Hashtable moduleConfigTable = new Hashtable();
          try {
            moduleConfigList = this.lookupmanager.getModuleConfigByNamespace(chid, mctxt.getContextData("module.key"));
          }
          catch (CPAChannelStoppedException e) {
            TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.0011", e);
            throw new ModuleException(e.toString(), e);
          } catch (CPAException e) {
            TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.0012", e);
            throw new ModuleException(e.toString(), e);
          }
          moduleConfigTable.put("timeout", mctxt.getContextData("XI.Timeout"));
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "parameter name : timeoutparameter value :" + mctxt.getContextData("XI.Timeout"));

          // Module parameters are added after timeout, so a module parameter literally named
          // "timeout" would overwrite the XI.Timeout value.
          for (int j = 0; j < moduleConfigList.size(); j++) {
            ModuleConfig module = (ModuleConfig)moduleConfigList.get(j);
            TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "parameter name :" + module.getParameterName() + "parameter value :" + module.getParameterValue());

            moduleConfigTable.put(module.getParameterName(), module.getParameterValue());
          }

          mctxt = new ModuleContextImpl(chid, moduleConfigTable);
        }
        ModuleData outmd = moduleLocal.process(mctxt, inputModuleData);
        TRACE.exiting("process(ModuleContext , ModuleData)");
        return outmd;
      }
      // In an aggregated call the principal data is a list, and its first message stands for the
      // whole batch during binding resolution.
      if (inputModuleData.getSupplementalData("AGGREGATE") != null) {
        List aggregatedMessageList = (List)inputModuleData.getPrincipalData();
        objmsg = (XIMessage)aggregatedMessageList.get(0);
      } else {
        objmsg = (XIMessage)inputModuleData.getPrincipalData();
      }

      Party fromParty = objmsg.getFromParty();
      Party toParty = objmsg.getToParty();
      Service fromService = objmsg.getFromService();
      Service toService = objmsg.getToService();

      Object resolvedBinding = null;
      try {
        // The runtime lookup is tried first, using the message's sender, receiver and interface.
        OutboundRuntimeLookup outboundRuntimeLookup = new OutboundRuntimeLookup("SOAP", "http://sap.com/xi/XI/System", fromParty.toString(), toParty.toString(), fromService.toString(), toService.toString(), objmsg.getInterfaceName(), objmsg.getInterfaceNamespace());

        resolvedBinding = outboundRuntimeLookup.getBinding();
      } catch (Exception e1) {
        TRACE.catching("process(ModuleContext , ModuleData)", "Exception while OutboundRuntimeLookup", e1);
        TRACE.debugT("process(ModuleContext , ModuleData)", "Exception while OutboundRuntimeLookup " + e1.getMessage());

        // Fallback for messages sent from a mapping (no sender service, or service "Mapping"). The
        // channel's first binding is used; if the channel has none, a binding is built from the
        // message headers and flagged as dynamic. Any other lookup failure is rethrown.
        if ((fromService == null) || (fromService.toString().equals("Mapping")))
        {
          LinkedList bindings = LookupManager.getInstance().getBindingsByChannelId(chan);
          if ((bindings != null) && (!bindings.isEmpty())) {
            resolvedBinding = (Binding)bindings.get(0);
            TRACE.debugT("process(ModuleContext , ModuleData)", "It is an invocation From mapping, so using default Binding ");
          }
          else
          {
            TRACE.debugT("process(ModuleContext , ModuleData)", "Unable process message for the mapping. No binding for channel " + chan.getObjectId() + ". Creating a new binding.");

            // A dynamic binding needs all four parties and services, so a missing one ends the
            // call with the original lookup failure.
            if ((fromParty == null) || (toParty == null) || (fromService == null) || (toService == null)) {
              TRACE.warningT("process(ModuleContext , ModuleData)", "One of the following values are null: FromParty - {0}, ToParty - {1}, FromService - {2}, ToService - {3}", new Object[] { fromParty, toParty, fromService, toService });

              TRACE.errorT("process(ModuleContext , ModuleData)", "Could not create a dynamic binding {0} for the channel: " + chan.getObjectId());
              throw e1;
            }
            BindingImpl dynamicBinding = new BindingImpl(fromParty.toString(), fromService.toString(), toParty.toString(), toService.toString(), objmsg.getInterfaceNamespace(), objmsg.getInterfaceName(), chan.getDirection());

            resolvedBinding = dynamicBinding;
            isSoapLookup = true;
            TRACE.debugT("process(ModuleContext , ModuleData)", "Created a dynamic binding {0} for the channel: " + chan.getObjectId(), new Object[] { dynamicBinding });
          }

        }
        else
        {
          throw e1;
        }
      }

      // Stored for setup(), which takes the binding from this supplemental entry before it
      // searches the channel.
      inputModuleData.setSupplementalData("Binding", resolvedBinding);

      adapter = this.pool.get(chid + '#' + ((Binding)resolvedBinding).getObjectId());
      // Adapters for dynamic bindings are removed from the pool right after they are fetched, so
      // each such message gets its own adapter and none stays cached.
      if (isSoapLookup) {
        this.pool.remove(chid + '#' + ((Binding)resolvedBinding).getObjectId());
      }
      boolean propagateprincipal = false;
      try {
        propagateprincipal = ((Binding)resolvedBinding).getValueAsBoolean("propagatePrincipal");
      }
      catch (CPAException e) {
      }
      // A cached adapter is rebuilt when the binding's propagatePrincipal flag differs from the
      // one it was built with, because that flag selects the caller type and its properties.
      if ((adapter == null) || (adapter.isPrincipalPropagationEnabled() != propagateprincipal)) {
        try {
          setup(mctxt, inputModuleData);
          adapter = this.pool.get(chid + '#' + ((Binding)resolvedBinding).getObjectId());
          if (isSoapLookup)
            this.pool.remove(chid + '#' + ((Binding)resolvedBinding).getObjectId());
        }
        catch (Exception e) {
          String etext = "failed to set up the channel " + chid;
          TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1002", e);
          TRACE.errorT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "SOAP.apt_soap.1002", etext + "; caused by {0}", new Object[] { e });

          ModuleException me = new ModuleException(etext, e);
          me.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
          me.setErrorSource("SOAP");
          me.setErrorCode("SOAP_CHANNEL_SETUP_ERROR");
          // Setup failures are reported with code SOAP_CHANNEL_SETUP_ERROR, which the outer
          // ModuleException catch keeps since a code is already set.
          throw me;
        }

      }

      boolean secured = Boolean.valueOf(getParaOptional(mctxt, "isMessageSecurity", "false", null)).booleanValue();
      boolean restoreCertificate = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.restoreCertificate", "false", null)).booleanValue();

      // The casts assume the three-link chain that setup() builds when message security is on:
      // head, security extension, transport.
      if ((secured) && (restoreCertificate)) {
        ExtensionBubble extBubble = (ExtensionBubble)adapter.getBubble();
        ExtensionBubble innerExtBubble = (ExtensionBubble)extBubble.getSuccessor();
        Bubble transportCandidate = innerExtBubble.getSuccessor();
        if ((transportCandidate instanceof TransportBubble)) {
          TransportBubble transportBubble = (TransportBubble)transportCandidate;
          CallerServiceImpl2 callerService = (CallerServiceImpl2)transportBubble.getCaller();
          Hashtable testProps = callerService.getProperties();
          PrivateKey privatekey = (PrivateKey)testProps.get("privateKey");

          X509Certificate[] certchain = (X509Certificate[]) testProps.get("certificateChain");
          String clientcertname = (String)testProps.get("SSLcertificate");
          String clientcertpass = (String)testProps.get("SSLcertificatePassword");
          String clientcertalias = (String)testProps.get("certificateAlias");
          KeyStore clientkeystore = (KeyStore)testProps.get("keystoreView");

          X509Certificate[] trustedcerts = (X509Certificate[]) testProps.get("trustedCertificates");

          // the caller lost its key material, so the channel is set up again
          if ((privatekey == null) && (clientcertname == null) && (clientcertpass == null) && (clientcertalias == null) && (clientkeystore == null) && ((trustedcerts == null) || (trustedcerts.length == 0)))
          {
            setup(mctxt, inputModuleData);
            adapter = this.pool.get(chid + '#' + ((Binding)resolvedBinding).getObjectId());
          }
        }
        else
        {
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "bTestBubble2 is not an instance of Transport Bubble");
        }
      }

      // In XI mode the header mapping for the first message and the binding is computed once and
      // handed to the XI extension at the head of the chain; the aggregate path also applies it to
      // each child message.
      boolean isXIMode = (0 != this.messageProtocol.length()) && (this.messageProtocol.equals("XI"));
      if (isXIMode) {
        Message message = null;
        if (inputModuleData.getSupplementalData("AGGREGATE") != null) {
          List aggregatedMessageList = (List)inputModuleData.getPrincipalData();
          message = (Message)aggregatedMessageList.get(0);
        }
        else {
          message = (Message)inputModuleData.getPrincipalData();
        }
        headerMap = HeaderMapper.getMappedHeader(message, (Binding)resolvedBinding);

        ExtensionBubble bub = (ExtensionBubble)adapter.getBubble();
        XIServiceExtension xiExt = (XIServiceExtension)bub.getExtension();
        xiExt.setHeadermappingvalues(headerMap);
      }

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Found Adapter " + adapter);

      // An adapter set inactive through adapterStatus rejects the message with code
      // SOAP_CHANNEL_NOT_ACTIVATED.
      if (!adapter.isActive()) {
        TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Channel {0} configuration is inactive", new Object[] { adapter.getChannel() });

        ModuleException me = new ModuleException("adapter inactive");
        me.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
        me.setErrorSource("SOAP");
        me.setErrorCode("SOAP_CHANNEL_NOT_ACTIVATED");
        throw me;
      }

      // Applies only to an in-order XI message outside an aggregate, with XI.restoreParentQueueId
      // true and a parent queue ID present. The sequence ID is then swapped for the parent queue
      // ID, and the finally block writes the original back.
      if ((isXIMode) && (objmsg != null) && (DeliverySemantics.ExactlyOnceInOrder.equals(objmsg.getDeliverySemantics())) && (inputModuleData.getSupplementalData("AGGREGATE") == null))
      {
        boolean restoreParentQueueId = Boolean.valueOf(mctxt.getContextData("XI.restoreParentQueueId")).booleanValue();
        if (restoreParentQueueId) {
          String parentQueueId = objmsg.getParentQueueId();
          if (parentQueueId != null) {
            sequenceId = objmsg.getSequenceId();
            objmsg.setSequenceId(parentQueueId);
          }
        }
      }
      // The thread carries a name built from adapter, party, service and channel until the finally
      // block restores the old one.
      threadticket = ThreadUtil.setUniqueAdapterThreadName("SOAP", adapter.getParty(), adapter.getService(), adapter.getChannel().getChannelName());

      Object objmessage = inputModuleData.getPrincipalData();

      // Aggregate path: the children are merged into one multi-message, which travels inside an
      // envelope XIMessage built from the first child.
      if (inputModuleData.getSupplementalData("AGGREGATE") != null) {
        List aggregatedMessageList = (List)objmessage;

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Receieved Aggregated Message List with the Size : " + aggregatedMessageList.size());

        Message firstMessage = (Message)aggregatedMessageList.get(0);
        // Whether acknowledgements are generated follows the first child's system-ack request
        // here, not XMBWS.GenerateSysAck.
        boolean generateSysAck = XMBMessageOperator.getSystemAckRequested(((XIMessage)firstMessage).getMessageContext().getMessage());

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "generateSysAck Flag : " + generateSysAck);

        Message xiMultiMessage = null;
        MessageKey xiMultiMessageKey = null;
        try {
          // The envelope takes the first child's properties and transport body; a failure here is
          // traced and processing continues.
          xiMultiMessage = new XIMessage(((XIMessage)firstMessage).getMessageProperties(), ((XIMessage)firstMessage).getTransportBody());

          xiMultiMessageKey = new MessageKey(xiMultiMessage.getMessageId(), MessageDirection.OUTBOUND);

          Audit.addAuditLogEntry(xiMultiMessageKey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_CREATE_BULK", null));
        }
        catch (MessagingException e) {
          TRACE.errorT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Error While Creating a Empty Multi-Message : " + e.getLocalizedMessage());
        }

        // One array slot per list element. A slot whose element is not an XIMessage keeps its null
        // value when the array is merged.
        com.sap.aii.af.sdk.xi.mo.Message[] messageArray = new com.sap.aii.af.sdk.xi.mo.Message[aggregatedMessageList.size()];
        for (int i = 0; i < aggregatedMessageList.size(); i++) {
          Message requestMessage = (Message)aggregatedMessageList.get(i);
          MessageKey msgkey = new MessageKey(requestMessage.getMessageId(), MessageDirection.OUTBOUND);

          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Retrieved the messsage from the bulk for processing. Message ID : " + requestMessage.getMessageId());

          Audit.addAuditLogEntry(msgkey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_RECV_BULK", null));

          if ((requestMessage instanceof XIMessage)) {
            messageArray[i] = ((XIMessage)requestMessage).getMessageContext().getMessage();

            // Header mapping rule, the same for sender and receiver. A mapped party replaces the
            // party and takes the mapped agency, scheme and service where present, the current
            // ones otherwise. A mapped service without a party changes only the service. Example:
            // key 0 = "P1" with key 3 absent sets party P1 and keeps the sender's old agency,
            // scheme and service.
            Map headMap = headerMap;
            if (headerMap != null) {
              TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Start assigning the header mapping details to the Child Message. ");

              com.sap.aii.af.sdk.xi.mo.Message single = messageArray[i];

              XMBMessageHeader xmh = (XMBMessageHeader)(Object)single.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");

              XMBParty fp = xmh.getSenderParty();

              XMBParty tp = xmh.getReceiver();

              // The short constants box to Short keys here, the same Short values looked up
              // through Short.valueOf for agency and scheme.
              String party = (String)headMap.get(FROM_PARTY_SHORT_VALUE);
              String service = (String)headMap.get(FROM_SERVICE_SHORT_VALUE);

              if (party != null) {
                String agency = headMap.get(Short.valueOf(FROM_PARTY_AGENCY_SHORT_VALUE)) != null ? (String)headMap.get(Short.valueOf(FROM_PARTY_AGENCY_SHORT_VALUE)) : fp.getPartyAgency();

                String scheme = headMap.get(Short.valueOf(FROM_PARTY_SCHEME_SHORT_VALUE)) != null ? (String)headMap.get(Short.valueOf(FROM_PARTY_SCHEME_SHORT_VALUE)) : fp.getPartyScheme();

                if (service == null)
                {
                  service = fp.getService();
                }

                fp.setParty(party, agency, scheme, service);
              } else if (service != null) {
                fp.setService(service);
              }

              party = (String)headMap.get(TO_PARTY_SHORT_VALUE);
              service = (String)headMap.get(TO_SERVICE_SHORT_VALUE);

              if (party != null) {
                String agency = headMap.get(Short.valueOf(TO_PARTY_AGENCY_SHORT_VALUE)) != null ? (String)headMap.get(Short.valueOf(TO_PARTY_AGENCY_SHORT_VALUE)) : tp.getPartyAgency();

                String scheme = headMap.get(Short.valueOf(TO_PARTY_SCHEME_SHORT_VALUE)) != null ? (String)headMap.get(Short.valueOf(TO_PARTY_SCHEME_SHORT_VALUE)) : tp.getPartyScheme();

                if (service == null) {
                  service = tp.getService();
                }

                tp.setParty(party, agency, scheme, service);
              } else if (service != null) {
                tp.setService(service);
              }

              messageArray[i] = single;
              TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Successfully assigned the header mapping details to the Child Message.");
            }

            Audit.addAuditLogEntry(msgkey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_ADD_MULTI", null));

            TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Child Message will be added to the Multi-Message. Message ID : " + requestMessage.getMessageId());
          }
          else {
            Audit.addAuditLogEntry(msgkey, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_NOT_XI_INGORE", null));

            TRACE.errorT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Received a Non XI Message. This message will be ignored and be will NOT be added to the Multi-Message. Message ID : " + requestMessage.getMessageId());
          }

        }

        // The merged message is marked exactly-once, application message and asynchronous, with
        // sender, receiver and interface taken from the envelope.
        com.sap.aii.af.sdk.xi.mo.Message multiMessage = XMBMessageOperator.mergeMultimessage(messageArray);
        XMBMessageOperator.setQualityOfService(multiMessage, QualityOfService.EXACTLY_ONCE);

        XMBMessageOperator.setMessageClass(multiMessage, MessageClass.APPLICATION_MESSAGE);
        XMBMessageOperator.setProcessingMode(multiMessage, ProcessingMode.ASYNCHRONOUS);

        XMBMessageOperator.setSender(multiMessage, xiMultiMessage.getFromParty().getName(), "http://sap.com/xi/XI", "XIParty", xiMultiMessage.getFromService().getName());

        XMBMessageOperator.setReceiver(multiMessage, xiMultiMessage.getToParty().getName(), "http://sap.com/xi/XI", "XIParty", xiMultiMessage.getToService().getName());

        XMBMessageOperator.setInterface(multiMessage, ((XIMessage)xiMultiMessage).getInterfaceName(), ((XIMessage)xiMultiMessage).getInterfaceNamespace());

        ((XIMessage)xiMultiMessage).getMessageContext().setMessage(multiMessage);

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Successfully Created the Multi-Message. Message ID : " + xiMultiMessageKey.getMessageId());

        Audit.addAuditLogEntry(xiMultiMessageKey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_BULK_SUCCESS", new Object[] { Integer.valueOf(aggregatedMessageList.size()) }));

        if ((objmessage instanceof XIMessage)) {
          XIMessage ximessage = (XIMessage)objmessage;
          currentmidstr = ximessage.getMessageId();
          pmiid = new MessageKey(currentmidstr, MessageDirection.INBOUND);
        }

        Bubble bubble = adapter.getBubble();
        useximessage = adapter.isUseXIMessage();
        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Retrieving Bubble " + bubble + "; " + useximessage);

        // The envelope replaces the list as principal data before the chain runs. In http receive
        // mode nothing is sent, and the module data goes back unchanged.
        if (useximessage) {
          inputModuleData.setPrincipalData(xiMultiMessage);
          callBubbleSequenceReceiver(mctxt, inputModuleData, chid, adapter, Boolean.valueOf(generateSysAck));
        }
        return inputModuleData;
      }
      // Single-message path: the principal data is treated as one messaging Message and as an
      // XIMessage for its XMB header.
      Message requestMessage = (Message)objmessage;
      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Receieved an XI Message for processing: " + requestMessage.getMessageId());

      MessageKey msgkey = new MessageKey(requestMessage.getMessageId(), MessageDirection.OUTBOUND);

      Audit.addAuditLogEntry(msgkey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_RECVD_PROCESS", null));

      QualityOfService qualityOfService = XMBMessageOperator.getQualityOfService(((XIMessage)requestMessage).getMessageContext().getMessage());

      ProcessingMode processingMode = XMBMessageOperator.getProcessingMode(((XIMessage)requestMessage).getMessageContext().getMessage());

      boolean isBulked = false;
      boolean bulkMode = false;
      String allinOneID = null;

      // Packaging applies only to exactly-once asynchronous messages that have an integrated
      // configuration in the lookup context and an outbound channel whose usePackaging attribute
      // is true; the message collector may then take the message over.
      if ((qualityOfService.equals(QualityOfService.EXACTLY_ONCE)) && (processingMode.equals(ProcessingMode.ASYNCHRONOUS)))
      {
        LookupContext lookupContext = LookupContextManager.getLookupContext();
        if (lookupContext != null) {
          allinOneID = lookupContext.getAllInOneObjectId();

          ChannelLookup channelLookup = new ChannelLookup(requestMessage.getFromParty().getName(), requestMessage.getToParty().getName(), requestMessage.getFromService().getName(), requestMessage.getToService().getName(), requestMessage.getAction().getName(), requestMessage.getAction().getType());

          if (channelLookup != null) {
            Channel channel = channelLookup.getOutboundChannel();

            if (channel != null) {
              try {
                // A channel without packaging metadata leaves bulkMode false and produces only a
                // warning.
                bulkMode = channel.getValueAsBoolean("usePackaging");
              } catch (CPAException cpae) {
                TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "XI Packaging Configuration Parameters are not found in the XI SOAP Adapter Meta Data.");
              }
            }
          }
        }

        if ((allinOneID != null) && (bulkMode)) {
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Delivering this Message to the Message Collector. Message ID : " + requestMessage.getMessageId());
          try
          {
            Audit.addAuditLogEntry(msgkey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_BULK_ENABLED", null));

            // isBulked is true only when the collector accepts the message. A collector error
            // leaves it false, and the message takes the normal path.
            isBulked = MessageCollector.getInstance().executeAsynchronously(requestMessage);
          }
          catch (MessageCollectorException e) {
            TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Unable to Deliver this Message to the Message Collector. Message ID : " + requestMessage.getMessageId());
          }

          if (isBulked) {
            Audit.addAuditLogEntry(msgkey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("DELVD_TO_MESG_COLLECTOR", null));
          }

        }

        // A missing integrated configuration is logged as a warning, and the message continues
        // unpacked.
        if (allinOneID == null) {
          Audit.addAuditLogEntry(msgkey, AuditLogStatus.WARNING, LocalizationUtil.localizeMessage("UNABLE_TO_FIND_ICO", null));
          TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Unable to find the integrated configuration. Message ID : " + requestMessage.getMessageId());
        }
      }

      // Normal path. Acknowledgement generation follows XMBWS.GenerateSysAck, and
      // callBubbleSequenceReceiver() puts the response, or null, into inputModuleData before it is
      // returned.
      if (!isBulked) {
        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "XI Packaging (Bulk Mode) is not Enabled, Proceeding to the Normal Processing. Message ID : " + requestMessage.getMessageId());

        Audit.addAuditLogEntry(msgkey, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_XI_BULK_DISABLED", null));

        if ((objmessage instanceof XIMessage)) {
          XIMessage ximessage = (XIMessage)objmessage;
          currentmidstr = ximessage.getMessageId();
          pmiid = new MessageKey(currentmidstr, MessageDirection.INBOUND);
        }

        Bubble bubble = adapter.getBubble();
        useximessage = adapter.isUseXIMessage();
        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Retrieving Bubble " + bubble + "; " + useximessage);

        boolean generateSysAck = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.GenerateSysAck", "false", null)).booleanValue();

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Value of XMBWS.GenerateSysAck = " + generateSysAck);
        if (useximessage) {
          callBubbleSequenceReceiver(mctxt, inputModuleData, chid, adapter, Boolean.valueOf(generateSysAck));
        }
        moduleData = inputModuleData;
        return moduleData;
      }
    }

    catch (ModuleException e)
    {
      // Audit and status entries are written only once a message ID is known. An error code
      // already set by a deeper layer is kept; only a missing code gets the default.
      Exception ec = getRootException(e);
      if (currentmidstr != null) {
        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_ERROR_OCCURED", new Object[] { ec }));

        addStatusReportEntry(this.statusreporter, 1, pmiid, pivoted, xiinfo, ec.toString());
      }

      if (e.getErrorCode() == null) {
        e.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
        e.setErrorCode("SOAP_ADAPTER_PROCESSING_ERROR");
        e.setErrorSource("SOAP");
      }
      TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1019", e);
      throw e;
    }
    catch (Exception e) {
      // Other exceptions are unwrapped by up to two levels and reported as a new ModuleException
      // carrying the root cause.
      Exception e1 = getRootException(e);
      if (currentmidstr != null) {
        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_ERROR_OCCURED", new Object[] { e1 }));

        addStatusReportEntry(this.statusreporter, 1, pmiid, pivoted, xiinfo, e1.toString());
      }

      TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1020", e1);
      ModuleException me = new ModuleException(e1.toString(), e1);
      me.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
      me.setErrorCode("SOAP_ADAPTER_PROCESSING_ERROR");
      me.setErrorSource("SOAP");
      throw me;
    } catch (OutOfMemoryError e) {
      if (currentmidstr != null) {
        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_ERROR_OCCURED", new Object[] { e }));

        addStatusReportEntry(this.statusreporter, 1, pmiid, pivoted, xiinfo, e.toString());
      }

      TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1020", e);
      ModuleException me = new ModuleException(e.toString(), e);
      me.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
      me.setErrorCode("SOAP_ADAPTER_OOM");
      me.setErrorSource("SOAP");
      throw me;
    }
    finally {
      if (threadticket != null) {
        threadticket.restoreThreadName();
      }

      // Puts back the sequence ID replaced for the parent queue; if the value is rejected, this is
      // only traced.
      if ((sequenceId != null) && (objmsg != null))
        try {
          objmsg.setSequenceId(sequenceId);
        }
        catch (InvalidParamException e) {
          TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1020", e);
        }
    }
    // Reached only when the message collector accepted the message, and null is then returned as
    // the module result.
    TRACE.exiting("process(ModuleContext , ModuleData)");
    return null;
  }

  /**
   * Runs one message through the adapter's bubble chain and turns the outcome back into module
   * data. It builds a fresh MessageContext from an XIMessage or takes a given MessageContext, logs
   * the target, calls the chain, and sorts failures and error responses into exceptions, warnings
   * or acknowledgements. Finally it stores the response as principal data, wrapped the same way
   * the request arrived.
   */
  private void callBubbleSequenceReceiver(ModuleContext mctxt, ModuleData inputModuleData, String chid, XISOAPAdapter adapter, Boolean generateSysAck)
    throws ModuleException, MessagingException, NamingException
  {
    String currentmidstr = null;
    MessageKey pmiid = null;
    String reqmidstr = null;
    com.sap.aii.af.sdk.xi.mo.Message message = null;

    MessageContext messagecontext = null;

    ProcessingMode pmode = null;

    MessageKey msgkey = null;

    boolean ximessageused = false;

    // Sender, receiver and interface for the status and monitoring entries of this call.
    XIInfo xiinfo = new XIInfo();
    boolean pivoted = false;
    boolean isXIMode = false;
    TRACE.entering("callBubbleSequenceReceiver");
    // The caller principal's name is written to the audit log before the send.
    String user = SecurityThreadContext.getCallerPrincipal().getName();
    Channel channel = null;
    try {
      // isXIMode follows the protocol of the channel looked up here, not the messageProtocol
      // field; it selects the duplicate handling and the ack behaviour.
      channel = this.lookupmanager.getCPAObject(CPAObjectType.CHANNEL, chid);
      if ((channel != null) && ("XI".equals(channel.getMsgProt()))) {
        isXIMode = true;
      }

    }
    catch (CPAChannelStoppedException e)
    {
      TRACE.errorT("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1037", "Channel stopped", new Object[] { channel });
      ModuleException me = new ModuleException(e.toString(), e);
      me.setErrorCode("SOAP_CHANNEL_STOPPED");
      me.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
      me.setErrorSource("SOAP");
      throw me;
    }
    catch (CPAException e) {
      TRACE.errorT("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1036", "Channel not found", new Object[] { channel });

      ModuleException me = new ModuleException(e.toString(), e);
      me.setErrorCode("SOAP_CHANNEL_NOT_FOUND");
      me.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
      me.setErrorSource("SOAP");
      throw me;
    }

    Bubble bubble = adapter.getBubble();

    Object objmessage = inputModuleData.getPrincipalData();

    // XIMessage input: the XMB message goes through XMBMessageOperator.cloneMessage(), and the new
    // context receives the message ID plus any passport and STS session attributes of the
    // original.
    if ((objmessage instanceof XIMessage)) {
      XIMessage ximessage = (XIMessage)objmessage;

      byte[] dsrPassportBytes = (byte[])ximessage.getMessageContext().getAttribute("$SAP_PASSPORT", 0);

      message = (com.sap.aii.af.sdk.xi.mo.Message)(Object)ximessage.getXMBMessage();

      NamespaceContext nsc = null;

      String stsSessionId = null;

      Object o = inputModuleData.getSupplementalData("SAP@SOAP_HEADER");

      // Only when a SOAP header is present in the supplemental data are the original header
      // namespace context and STS session ID taken over; that context is cloned and set on the
      // cloned message.
      if (o != null) {
        nsc = message.getHeaderNamespaceContext();
        stsSessionId = (String)ximessage.getMessageContext().getAttribute("SAP@STS_SESSION_ID", 0);
      }

      message = XMBMessageOperator.cloneMessage(message);
      if (nsc != null) {
        nsc = (NamespaceContext)nsc.clone();
        message.setHeaderNamespaceContext(nsc);
      }

      nsc = message.getHeaderNamespaceContext();
      if (nsc != null) {
        nsc = (NamespaceContext)nsc.clone();
        if (!this.messageProtocol.equalsIgnoreCase("XI"))
        {
          // plain SOAP receivers do not get the XI header attribute bindings
          NamespaceBinding[] nameSpaceBindings = nsc.getBindings();

          nsc.clearBindings();

          TRACE.debugT("callBubbleSequenceReceiver", ModuleCategories.SAP_MODULE_ROOT, "nameSpaceBindings.length = " + nameSpaceBindings.length);

          // Every binding except the prefixes versionMajor, versionMinor and mustUnderstand is
          // added back in its original order.
          for (int i = 0; i < nameSpaceBindings.length; i++) {
            TRACE.debugT("callBubbleSequenceReceiver", ModuleCategories.SAP_MODULE_ROOT, "nameSpaceBindings[i].getPrefix() = " + nameSpaceBindings[i].getPrefix());

            if ((nameSpaceBindings[i].getPrefix().equals("versionMajor")) || (nameSpaceBindings[i].getPrefix().equals("versionMinor")) || (nameSpaceBindings[i].getPrefix().equals("mustUnderstand")))
            {
              TRACE.debugT("callBubbleSequenceReceiver", ModuleCategories.SAP_MODULE_ROOT, "Ignoring the XI Namespaces. Value of the namespace prefix = " + nameSpaceBindings[i].getPrefix());
            }
            else
            {
              TRACE.debugT("callBubbleSequenceReceiver", ModuleCategories.SAP_MODULE_ROOT, "Adding the Relevent Namespaces. Value of the namespace prefix = " + nameSpaceBindings[i].getPrefix());

              nsc.setBinding(nameSpaceBindings[i].getPrefix(), nameSpaceBindings[i].getURI());
            }
          }
        }

        // The filtered context replaces the header namespace context of the cloned message only;
        // XI channels get an unfiltered clone.
        message.setHeaderNamespaceContext(nsc);
      }

      messagecontext = new MessageContext(message);
      IGUID msgid = XMBMessageOperator.getMessageId(message);
      messagecontext.setAttribute("MESSAGE_ID", msgid, 0);

      if (dsrPassportBytes != null) {
        messagecontext.setAttribute("$SAP_PASSPORT", dsrPassportBytes, 0);
      }

      if (stsSessionId != null) {
        messagecontext.setAttribute("SAP@STS_SESSION_ID", stsSessionId, 0);
      }

      ximessageused = true;

      msgkey = ximessage.getMessageKey();
    }
    else if ((objmessage instanceof MessageContext)) {
      messagecontext = (MessageContext)objmessage;

      message = messagecontext.getMessage();

      IGUID msgid = (IGUID)messagecontext.getAttribute("MESSAGE_ID", 0);

      if (msgid == null) {
        if (XMBMessageOperator.isValid(message)) {
          msgid = XMBMessageOperator.getMessageId(message);
        }
        else {
          msgid = GUIDFactory.getInstance().createGUID();
        }

        messagecontext.setAttribute("MESSAGE_ID", msgid, 0);
      }

      ximessageused = false;
    }
    else {
      // Any other principal type ends the call before anything is sent.
      throw new ModuleException("invalid message type: " + objmessage.getClass());
    }

    // Metering parameters are attached before the chain sees the context.
    addServiceMeteringAttr(messagecontext, chid, inputModuleData);
    pmode = XMBMessageOperator.getProcessingMode(message);

    String messageIdStr = XMBMessageOperator.getMessageId(message).toString();

    reqmidstr = messageIdStr;
    currentmidstr = messageIdStr;
    String midstr = messageIdStr;

    // Request ID, current ID and status key all start from the outgoing message's ID;
    // currentmidstr switches to the response ID once a response arrives.
    pmiid = new MessageKey(midstr, MessageDirection.INBOUND);

    XMBMessageOperator.getQualityOfServiceAsString(message);

    // Synchronous maps to SYNC for PMI, everything else to ASYNC; a PMI failure only produces a
    // warning.
    com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode pmpmi = XMBMessageOperator.getProcessingMode(message) == ProcessingMode.SYNCHRONOUS ? com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode.SYNC : com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode.ASYNC;
    try
    {
      PMI.invokeAdapterOutboundAgent(pmiid, "SOAP", pmpmi, "");
    } catch (Exception e) {
      TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Failed to invoke the PMI outbound agent");
    }

    // xiinfo is filled from the main XI header when one exists. Otherwise only sender party and
    // service come from the adapter, and the finally block below tries again.
    fillXIInfo(message, adapter, xiinfo);

    // getParaOptional() falls back to "false", so $NOSOAP_IGNORE_STATUSCODE is set on every call.
    String nosoapIgnoreStatusCode = getParaOptional(mctxt, "XMBWS.NoSOAPIgnoreStatusCode", "false", null);

    if ((nosoapIgnoreStatusCode != null) && (nosoapIgnoreStatusCode.length() > 0)) {
      messagecontext.setAttribute("$NOSOAP_IGNORE_STATUSCODE", Boolean.valueOf(nosoapIgnoreStatusCode), 0);
    }

    addAuditLogEntry(midstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_USER_INFO", new Object[] { user }));
    try
    {
      // For receiver channels the target goes into the audit log: the HTTP destination name, or
      // the first URL found among the TServerLocation dynamic-configuration value, the
      // XMBWS.TargetURL parameter and the channel attribute. Errors here only produce a warning
      // and do not stop the send.
      if (channel.getDirection() == Direction.OUTBOUND) { boolean valueencoded = Boolean.valueOf(getParaOptional(mctxt, "value.encoded", "false", null)).booleanValue();

        ValueDecoder vdec = null;
        if (valueencoded) {
          String partyname = getParaOptional(mctxt, "Party", "", null);
          String servicename = getParaOptional(mctxt, "Service", "", null);
          String channelname = channel.getChannelName();
          vdec = createValueDecoder(chid, partyname, servicename, channelname);
        }

        String addressingMode = getParaOptional(mctxt, "addressingMode", "url", vdec);
        if (addressingMode.equalsIgnoreCase("destination"))
        {
          String destination = getParaOptional(mctxt, "httpDestination", null, vdec);

          addAuditLogEntry(reqmidstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, "SOAP: HTTP Destination : " + destination);

          TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "HTTP Destination is configured : " + destination);
        }
        else
        {
          String targetURL = extractDynamicURL(messagecontext);

          if (targetURL == null)
            targetURL = getParaOptional(mctxt, "XMBWS.TargetURL", null, vdec);

          if (targetURL == null) {
            targetURL = (String)channel.getValue("XMBWS.TargetURL");
          }
          if (targetURL == null)
            TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Unable to get value for target URL.");
          else {
            addAuditLogEntry(reqmidstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, "SOAP: Target url: " + targetURL);

            TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "URL Address is configured :  " + targetURL);
          }
        }
      }
    }
    catch (Exception e)
    {
      if (TRACE.beLogged(MessageTrace.SEVERITY_WARNING))
        TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "unable to get value for attribute XMBWS.TargetURL from channel. Details: " + e
          .toString());
    }
    // Status and monitoring reports are written before the call; a monitoring failure is only
    // traced.
    addStatusReportEntry(this.statusreporter, 0, pmiid, false, xiinfo, LocalizationUtil.localizeMessage("SOAP_REQ_ENTERING", null));
    try
    {
      ProcessContext context = ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName));

      MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.RECEIVER, ProcessState.OK, LocalizationUtil.localizeMessage("SOAP_REQ_ENTERING", null), context);
    }
    catch (RuntimeException e)
    {
      TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
    }

    TRACE.debugT("callBubbleSequenceReceiver", ModuleCategories.SAP_MODULE_ROOT, "removeNotUsedNamespacesInSynchResponse-2 = " + this.removeNotUsedNS);
    // null means the property was never read, and then no attribute is set.
    if (this.removeNotUsedNS != null) {
      messagecontext.setAttribute("$REMOVE_NOTUSED_NS", Boolean.valueOf(this.removeNotUsedNS), 0);
    }

    MessageContext messagecontext2 = null;
    try {
      messagecontext2 = bubble.onMessage(messagecontext);
      pivoted = true;
    }
    catch (BubbleException e) {
      Exception re = getRootException(e);
      if (((Object)re instanceof DuplicateMessageException))
      {
        String retxt = LocalizationUtil.localizeMessage("SOAP_CALL_IGNORED", new Object[] { re.getMessage() });

        TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, retxt);

        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.WARNING, retxt);

        messagecontext2 = new MessageContext(new com.sap.aii.af.sdk.xi.mo.Message());
        try {
          MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.OK, retxt, ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));
        }

        catch (RuntimeException e2)
        {
          TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
        }
      }
      else {
        // Other chain errors are written to the audit log twice, once with the raw text and once
        // localized with the root cause, and both are reported to monitoring as errors.
        String etxt = e.getMessage();

        TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, etxt);

        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, etxt);

        String retxt = LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { re });

        TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, retxt);

        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, retxt);
        try {
          MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR, etxt, ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));

          MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR, retxt, ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));
        }
        catch (RuntimeException e2)
        {
          TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
        }

        // xe stays null only on the branch that ignores a duplicate in XI mode.
        MessagingException xe = null;
        // in XI mode a duplicate detected by the receiver is only a warning
        if ((!isXIMode) || (!(re instanceof BubbleException)) || (((BubbleException)re).getString() == null) || (!((BubbleException)re).getString().equals("DUPLICATE_DETECTED")))
        {
          xe = new MessagingException(getRootException(e).toString());
          xe.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
          xe.setErrorSource("SOAP");
          xe.setErrorCode("SOAP_ADAPTER_PROCESSING_ERROR");

          // An error acknowledgement is sent only when acknowledgements were requested and the
          // message is asynchronous. The key comes from the XIMessage, so MessageContext input
          // leaves it null and sendDeliveryAck() sends nothing.
          if ((generateSysAck.booleanValue()) && (pmode == ProcessingMode.ASYNCHRONOUS))
          {
            Connection connection = this.confac.createConnection("SOAP_http://sap.com/xi/XI/System");
            sendDeliveryAck(connection, msgkey, xe, isXIMode);
          }
          TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1025", e);
          throw xe;
        }

        // Reached only in XI mode for a BubbleException whose string is DUPLICATE_DETECTED. The
        // call counts as done with no response, so the principal data is set to null below.
        retxt = LocalizationUtil.localizeMessage("SOAP_XI_CALL_IGNORED", new Object[] { re.getMessage() });

        TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, retxt);

        addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.WARNING, retxt);

        messagecontext2 = null;
        try {
          MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.OK, retxt, ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));
        }

        catch (RuntimeException e2)
        {
          TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
        }
      }
    }
    catch (RuntimeException e)
    {
      String retxt = LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { e });

      TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, retxt);

      addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, retxt);
      try
      {
        MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR, retxt, ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));
      }

      catch (RuntimeException e2)
      {
        TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
      }

      // Runtime failures are wrapped with the localized text and follow the same acknowledgement
      // rule as chain errors.
      MessagingException xe = new MessagingException(retxt, e);
      xe.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
      xe.setErrorSource("SOAP");
      xe.setErrorCode("SOAP_ADAPTER_PROCESSING_ERROR");

      if ((generateSysAck.booleanValue()) && (pmode == ProcessingMode.ASYNCHRONOUS))
      {
        Connection connection = this.confac.createConnection("SOAP_http://sap.com/xi/XI/System");
        sendDeliveryAck(connection, msgkey, xe, isXIMode);
      }
      TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1026", xe);
      throw xe;
    }
    catch (Exception e) {
      // Checked exceptions other than chain errors use an unlocalized "SOAP: call failed" text but
      // are otherwise handled like runtime failures.
      String retxt = "SOAP: call failed: " + e;

      TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, retxt);

      addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, retxt);
      try
      {
        MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR, retxt, ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));
      }

      catch (RuntimeException e2)
      {
        TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
      }

      MessagingException xe = new MessagingException(retxt, e);
      xe.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
      xe.setErrorSource("SOAP");
      xe.setErrorCode("SOAP_ADAPTER_PROCESSING_ERROR");

      if ((generateSysAck.booleanValue()) && (pmode == ProcessingMode.ASYNCHRONOUS))
      {
        Connection connection = this.confac.createConnection("SOAP_http://sap.com/xi/XI/System");
        sendDeliveryAck(connection, msgkey, xe, isXIMode);
      }
      TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1026", xe);
      throw xe;
    } finally {
      if (!xiinfo.filled) {
        fillXIInfo(message, adapter, xiinfo);
      }
    }
    addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_COMPLETED", null));

    addStatusReportEntry(this.statusreporter, 0, pmiid, false, xiinfo, "completed");
    try
    {
      MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.RECEIVER, ProcessState.OK, "call completed", ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));
    }

    catch (RuntimeException e)
    {
      TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
    }

    // When there is no response, or an empty context, the module data is left without principal
    // data.
    if ((messagecontext2 == null) || (messagecontext2.getMessage() == null)) {
      inputModuleData.setPrincipalData(null);
    } else {
      Object objMsg = inputModuleData.getPrincipalData();
      com.sap.aii.af.sdk.xi.mo.Message message2 = messagecontext2.getMessage();

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Processing Mode :" + pmode);

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "ObjMsg is instance of XIMessage : " + (objMsg instanceof XIMessage));

      boolean keepheaders = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.KeepHeaders", "false", null)).booleanValue();

      // Response headers are cleaned only when XMBWS.KeepHeaders is on and the call is synchronous
      // or the input was not an XIMessage; the same prefix filter as for the request applies.
      if (((pmode == ProcessingMode.SYNCHRONOUS) || (!(objMsg instanceof XIMessage))) && 
        (keepheaders)) {
        NamespaceContext nsc = null;

        Object o = inputModuleData.getSupplementalData("SAP@SOAP_HEADER");

        if (o != null) {
          nsc = message2.getHeaderNamespaceContext();
        }
        message2 = XMBMessageOperator.cloneMessage(message2);
        if (nsc != null) {
          nsc = (NamespaceContext)nsc.clone();
          message2.setHeaderNamespaceContext(nsc);
        }

        nsc = message2.getHeaderNamespaceContext();
        if (nsc != null) {
          nsc = (NamespaceContext)nsc.clone();
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Message Protocol : " + this.messageProtocol);
          if (!this.messageProtocol.equalsIgnoreCase("XI"))
          {
            TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Message Protocol is SOAP.");

            NamespaceBinding[] nameSpaceBindings = nsc.getBindings();

            nsc.clearBindings();

            TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "nameSpaceBindings.length = " + nameSpaceBindings.length);

            for (int i = 0; i < nameSpaceBindings.length; i++) {
              TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "nameSpaceBindings[i].getPrefix() = " + nameSpaceBindings[i].getPrefix());

              if ((nameSpaceBindings[i].getPrefix().equals("versionMajor")) || (nameSpaceBindings[i].getPrefix().equals("versionMinor")) || (nameSpaceBindings[i].getPrefix().equals("mustUnderstand")))
              {
                TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Ignoring the XI Namespaces. Value of the namespace prefix = " + nameSpaceBindings[i].getPrefix());
              }
              else
              {
                TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Adding the Relevent Namespaces. Value of the namespace prefix = " + nameSpaceBindings[i].getPrefix());

                nsc.setBinding(nameSpaceBindings[i].getPrefix(), nameSpaceBindings[i].getURI());
              }
            }
          }

          message2.setHeaderNamespaceContext(nsc);
          messagecontext2.setMessage(message2);
        }
      }
      // From here on, IDs and the status key refer to the response message.
      midstr = currentmidstr = XMBMessageOperator.getMessageId(message2).toString();

      pmiid = new MessageKey(midstr, MessageDirection.INBOUND);

      // ERR_RESP comes from the current channel's module context.
      messagecontext2.setAttribute("ERR_RESP", Boolean.valueOf(getParaOptional(mctxt, "SynchSetErrorResponseAtFault", "false", null)).booleanValue(), 0);

      // For synchronous calls the request and response audit logs point at each other by message
      // ID.
      if (pmode == ProcessingMode.SYNCHRONOUS) {
        addAuditLogEntry(reqmidstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_CONTND_TO_RESP", new Object[] { midstr }));

        addAuditLogEntry(midstr, MessageDirection.OUTBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_CONTND_FROM_REQ", new Object[] { reqmidstr }));
      }

      addStatusReportEntry(this.statusreporter, 0, pmiid, true, xiinfo, "response received");

      MessageKey auditkee = new MessageKey(midstr, MessageDirection.OUTBOUND);

      // The response's outbound key is left in the module data under audit.key for later audit
      // entries.
      inputModuleData.setSupplementalData("audit.key", auditkee);

      MessageClass mclass = XMBMessageOperator.getMessageClass(message2);

      String errortext = null;

      // Error text is the localized prefix followed by category/area/code - additional text, or an
      // unknown-error text when the response has no error header. A duplicate-detected code turns
      // the entries into warnings, and suppressAppFault silences the synchronous response-side
      // error entry and the monitoring error report.
      if ((mclass == MessageClass.APPLICATION_ERROR) || (mclass == MessageClass.SYSTEM_ERROR))
      {
        boolean suppressAppFault = Boolean.valueOf(getParaOptional(mctxt, "suppressAppFault", "false", null)).booleanValue();

        XMBErrorHeader xer = XMBMessageOperator.getErrorHeader(message2);

        StringBuffer etextbuf = new StringBuffer();

        etextbuf.append(LocalizationUtil.localizeMessage("SOAP_CONTAINS_ERROR", null));

        if (xer != null) {
          etextbuf.append(xer.getErrorCategory());
          etextbuf.append('/');
          etextbuf.append(xer.getErrorArea());
          etextbuf.append('/');
          etextbuf.append(xer.getErrorCode());
          etextbuf.append(" - ");
          etextbuf.append(xer.getAdditionalErrorText());
        }
        else
        {
          etextbuf.append(LocalizationUtil.localizeMessage("UNKNOWN_ERROR", null));
        }

        errortext = etextbuf.toString();

        if (ErrorCode.DUPLICATE_DETECTED.toString().equals(XMBMessageOperator.getErrorCode(message2)))
          addAuditLogEntry(reqmidstr, MessageDirection.INBOUND, AuditLogStatus.WARNING, errortext);
        else {
          addAuditLogEntry(reqmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, errortext);
        }

        if (pmode == ProcessingMode.SYNCHRONOUS) {
          if (ErrorCode.DUPLICATE_DETECTED.toString().equals(XMBMessageOperator.getErrorCode(message2)))
            addAuditLogEntry(midstr, MessageDirection.OUTBOUND, AuditLogStatus.WARNING, errortext);
          else if (!suppressAppFault) {
            addAuditLogEntry(midstr, MessageDirection.OUTBOUND, AuditLogStatus.ERROR, errortext);
          }
        }
        try
        {
          ProcessContext processContext = ProcessContextFactory.getInstance().createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(reqmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName));

          if (ErrorCode.DUPLICATE_DETECTED.toString().equals(XMBMessageOperator.getErrorCode(message2))) {
            MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.RECEIVER, ProcessState.OK, "error in response", processContext);

          }
          else if (!suppressAppFault)
            MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.RECEIVER, ProcessState.ERROR, "error in response", processContext);
        }
        catch (RuntimeException e)
        {
          TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
        }

        // Status 2 marks an error response in the status report.
        addStatusReportEntry(this.statusreporter, 2, pmiid, true, xiinfo, errortext);
      }

      // A synchronous system-error response becomes a ModuleException when
      // noSOAPMakeSysErrFromResponseFault is true, its default, unless the error is a duplicate.
      // Application errors are passed back as the response.
      if (pmode == ProcessingMode.SYNCHRONOUS) {
        boolean nosoapMakeSysErrFromResponseFault = Boolean.valueOf(getParaOptional(mctxt, "noSOAPMakeSysErrFromResponseFault", "true", null)).booleanValue();

        if ((nosoapMakeSysErrFromResponseFault) && (mclass == MessageClass.SYSTEM_ERROR)) {
          MessagingException xe = new MessagingException(errortext);

          xe.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
          xe.setErrorSource("SOAP");

          if (!ErrorCode.DUPLICATE_DETECTED.toString().equals(XMBMessageOperator.getErrorCode(message2))) {
            throw new ModuleException("SOAP adapter processing error", xe);
          }
        }

        com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode ppmi = XMBMessageOperator.getProcessingMode(message2) == ProcessingMode.SYNCHRONOUS ? com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode.SYNC : com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode.ASYNC;
        try
        {
          PMI.invokeAdapterInboundAgent(pmiid, "SOAP", ppmi, XMBMessageOperator.getQualityOfServiceAsString(message2), "", "");
        }
        catch (Exception e)
        {
          TRACE.warningT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Failed to invoke the PMI inbound agent");

          TRACE.catching("process(ModuleContext , ModuleData)", e);
        }

        addAuditLogEntry(midstr, MessageDirection.OUTBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_RESP_LEAVING", null));
      }
      else if (mclass == MessageClass.SYSTEM_ACK) {
        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "True if system ack");
        if (generateSysAck.booleanValue()) {
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "True if generateSysAck");
          Connection connection = this.confac.createConnection("SOAP_http://sap.com/xi/XI/System");
          sendDeliveryAck(connection, msgkey, null, isXIMode);
        }

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Getting the moduleSequenceList");
        LinkedList moduleSequenceList = null;
        try {
          moduleSequenceList = this.lookupmanager.getModuleSequenceByChannelId(chid);
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Value of the last module name = " + ((ModuleSequenceImpl)moduleSequenceList.getLast()).getModuleName());
        }
        catch (CPAException ce)
        {
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Exception while getting the module sequence");
          TRACE.catching("process(ModuleContext , ModuleData)", ce);
        }

        TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Comparing the last module with XISOAPAdapterBean");
        // The last module name is compared by substring, so any module name that contains
        // XISOAPAdapterBean matches.
        if (((ModuleSequenceImpl)moduleSequenceList.getLast()).getModuleName().contains("XISOAPAdapterBean")) {
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "The last module is XISOAPAdapterBean snd message2 = null");

          message2 = null;
        }
        boolean soapInChain = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.SoapIsNotLastModule", "false", null)).booleanValue();

        if (soapInChain) {
          TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "XISOAPAdapterBean is not the last module !!");
          message2 = null;
        }
      } else if ((mclass == MessageClass.SYSTEM_ERROR) || (mclass == MessageClass.APPLICATION_ERROR))
      {
        MessagingException xe = new MessagingException(errortext);

        xe.setErrorCategory("XI_J2EE_ADAPTER_SOAP");
        xe.setErrorSource("SOAP");
        xe.setErrorCode("SOAP_ADAPTER_PROCESSING_ERROR");

        if (generateSysAck.booleanValue()) {
          Connection connection = this.confac.createConnection("SOAP_http://sap.com/xi/XI/System");
          sendDeliveryAck(connection, msgkey, xe, isXIMode);
        }

        if (!ErrorCode.DUPLICATE_DETECTED.toString().equals(XMBMessageOperator.getErrorCode(message2))) {
          throw new ModuleException("SOAP Error", xe);
        }
      }

      // Input that arrived as an XIMessage is answered with an XIMessage built through a new
      // messaging connection; MessageContext input gets the response context back.
      if (ximessageused) {
        Connection connection = this.confac.createConnection("SOAP_http://sap.com/xi/XI/System");

        MessageFactory messagefactory = connection.createMessageFactory("XI");

        XIMessage ximessage = makeXIMessage(message2, messagefactory);

        inputModuleData.setPrincipalData(ximessage);
      } else {
        inputModuleData.setPrincipalData(messagecontext2);
      }

      // Status entries before and after the response carry pivoted as true, which swaps sender and
      // receiver in addStatusReportEntry().
      addStatusReportEntry(this.statusreporter, 0, pmiid, true, xiinfo, "response leaving");
    }
  }

  /**
   * Attaches $SM_PARAMS with the metering level and header type taken from the binding's
   * serviceMetering settings. The binding is looked up by the message's sender, receiver and
   * interface, or else matched among the channel's bindings. With metering off, no binding, or a
   * CPA lookup error, both values are 0. Example: level "2" and headerType "1" give the map
   * METERING_LEVEL 2, METERING_HEADER 1.
   */
  private void addServiceMeteringAttr(MessageContext messagecontext, String chid, ModuleData moduledata)
  {
    String SIGNATURE = "addServiceMeteringAttr(MessageContext , String, ModuleData)";
    Binding binding = null;
    int level = 0;
    int headerType = 0;
    try
    {
      com.sap.aii.af.sdk.xi.mo.Message message = messagecontext.getMessage();

      if (message != null) {
        String sParty = XMBMessageOperator.getSenderName(message);
        String sService = XMBMessageOperator.getSenderService(message);
        String rParty = XMBMessageOperator.getReceiverName(message);
        String rService = XMBMessageOperator.getReceiverService(message);
        String interfaceName = XMBMessageOperator.getInterfaceName(message);
        String interfaceNS = XMBMessageOperator.getInterfaceNamespace(message);
        binding = this.lookupmanager.getBinding("SOAP", "http://sap.com/xi/XI/System", Direction.OUTBOUND, sParty, sService, rParty, rService, interfaceName, interfaceNS);
      }

      if (binding == null) {
        Channel chan = this.lookupmanager.getCPAObject(CPAObjectType.CHANNEL, chid);

        binding = getCpaBinding(moduledata, chan);
        TRACE.debugT("addServiceMeteringAttr(MessageContext , String, ModuleData)", "Binding Found. Interface : " + binding.getActionName() + "; FromParty : " + binding.getFromParty() + "; FromService: " + binding.getFromService() + "; ToParty : " + binding.getToParty() + "; ToService : " + binding.getToService() + "; Interfacenamespace : " + binding.getActionNamespace());
      }

      if (binding != null) {
        boolean isServiceMetered = binding.getValueAsBoolean("serviceMetering");
        if (isServiceMetered) {
          level = Integer.parseInt(binding.getValueAsString("level"));
          headerType = Integer.parseInt(binding.getValueAsString("headerType"));
        }

      }

    }
    catch (CPAException cpe)
    {
      level = 0;
      headerType = 0;
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
        String errorMessage = "Could not able to get level and header type from the binding. Setting level to 0 and Header type as HTTP";

        TRACE.debugT("addServiceMeteringAttr(MessageContext , String, ModuleData)", ModuleCategories.MP_CALLER, errorMessage);
      }

    }

    HashMap smparams = new HashMap();

    smparams.put("METERING_LEVEL", Integer.valueOf(level));
    smparams.put("METERING_HEADER", Integer.valueOf(headerType));

    messagecontext.setAttribute("$SM_PARAMS", smparams, 0);
  }

  /**
   * Short form for a non-XI channel, which also declares application acknowledgements unsupported.
   */
  protected static void sendDeliveryAck(Connection connection, MessageKey mkey, Exception nok) {
    sendDeliveryAck(connection, mkey, nok, false);
  }

  /**
   * Sends a positive ack when nok is null and an error ack carrying nok otherwise; a null key
   * skips everything. Failures are written to the audit log and trace and are never thrown to the
   * caller.
   */
  protected static void sendDeliveryAck(Connection connection, MessageKey mkey, Exception nok, boolean isXIMode)
  {
    String SIGNATURE = "sendDeliveryAck(Connection, MessageKey, Exception, boolean)";
    if (mkey == null) {
      TRACE.infoT("sendDeliveryAck(Connection, MessageKey, Exception, boolean)", ModuleCategories.SAP_MODULE_ROOT, "ignoring ack request");

      return;
    }
    try
    {
      if (nok == null) {
        addAuditLogEntry(mkey, AuditLogStatus.SUCCESS, "SOAP: sending a delivery ack ...");

        connection.deliveryAck(mkey);

        addAuditLogEntry(mkey, AuditLogStatus.SUCCESS, "SOAP: sent a delivery ack");
      }
      else {
        addAuditLogEntry(mkey, AuditLogStatus.SUCCESS, "SOAP: sending a delivery error ack ...");

        connection.deliveryErrorAck(mkey, nok);

        addAuditLogEntry(mkey, AuditLogStatus.SUCCESS, "SOAP: sent a delivery error ack");
      }

      // Only non-XI channels declare application and application-error acks unsupported after the
      // delivery ack.
      if (!isXIMode) {
        connection.ackNotSupported(mkey, NOT_SUPPORTED_ACKS);
      }
    } catch (Exception e) {
      StringBuffer failedAckBuf = new StringBuffer();

      failedAckBuf.append("SOAP: failed to send a delivery ").append(nok == null ? "ack" : "errorack").append(" for ").append(mkey.getMessageId()).append(" by ").append(e);

      String failedAck = failedAckBuf.toString();

      addAuditLogEntry(mkey, AuditLogStatus.SUCCESS, failedAck);

      TRACE.infoT("sendDeliveryAck(Connection, MessageKey, Exception, boolean)", ModuleCategories.SAP_MODULE_ROOT, failedAck);

      TRACE.catching("sendDeliveryAck(Connection, MessageKey, Exception, boolean)", "SOAP.apt_soap.1028", e);
    }
  }

  // unwraps at most two levels of module or bubble exceptions
  protected static Exception getRootException(Exception e)
  {
    // Example: a ModuleException caused by a BubbleException caused by an IOException yields the
    // IOException after two steps, while a third wrapper level would remain. A missing,
    // self-referencing or non-Exception cause stops the unwrapping, and any other exception type
    // is returned as it is.
    for (int i = 0; i < 2; i++) {
      if ((e instanceof ModuleException)) {
        Throwable ec = ((ModuleException)e).getCause();

        if ((ec == null) || (!(ec instanceof Exception)) || 
          (e == ec)) {
          break;
        }

        e = (Exception)ec;
      }
      else {
        if (!(e instanceof BubbleException)) {
          break;
        }

        Throwable ec = ((BubbleException)e).getCause();

        if ((ec == null) || (!(ec instanceof Exception)) || 
          (e == ec)) {
          break;
        }

        e = (Exception)ec;
      }
    }

    return e;
  }

  /**
   * Audit failures are traced and swallowed; callers never see them.
   */
  protected static void addAuditLogEntry(MessageKey midkey, AuditLogStatus status, String text)
  {
    try {
      Audit.addAuditLogEntry(midkey, status, text);
    }
    catch (Exception e) {
      TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Failed to add an audit log entry for message " + midkey.getMessageId());

      TRACE.catching("process(ModuleContext , ModuleData)", "SOAP.apt_soap.1029", e);
    }
  }

  protected static void addAuditLogEntry(String midstr, MessageDirection direction, AuditLogStatus status, String text)
  {
    MessageKey pmk = new MessageKey(midstr, direction);

    addAuditLogEntry(pmk, status, text);
  }

  /**
   * Status 0 is passed for normal steps, 1 from process()'s catch blocks and 2 for error
   * responses. Parameter layout: 0 message ID, 1 direction, 2 text, 3 and 5 one side's party and
   * service, 4 and 6 the other side's, 7 interface name, 8 interface namespace.
   */
  protected static void addStatusReportEntry(StatusReporter reporter, int status, MessageKey pmiid, boolean pivoted, XIInfo xiinfo, String text)
  {
    TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "adding a status report for " + pmiid);

    Object[] params = new Object[9];
    params[0] = pmiid.getMessageId();
    params[1] = pmiid.getDirection().toString();
    params[2] = text;

    // after the pivot the response flows back, so sender and receiver swap
    if (pivoted) {
      params[3] = xiinfo.receiverParty;
      params[5] = xiinfo.receiverService;
      params[4] = xiinfo.senderParty;
      params[6] = xiinfo.senderService;
    }
    else {
      params[3] = xiinfo.senderParty;
      params[5] = xiinfo.senderService;
      params[4] = xiinfo.receiverParty;
      params[6] = xiinfo.receiverService;
    }

    params[7] = xiinfo.interfaceName;
    params[8] = xiinfo.interfaceNamespace;

    reporter.report(status, params);

    TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "successfully added");
  }

  /**
   * Substitution values for ValueDecoder: channel ID, party, service and channel name, plus Host,
   * HttpPort and HttpsPort from the MBean server when ejbCreate() obtained the proxy.
   */
  protected ValueDecoder createValueDecoder(String chid, String party, String service, String channel)
  {
    Map map = new HashMap();

    map.put("channelID", chid);
    map.put("party", party);
    map.put("service", service);
    map.put("channel", channel);

    if (this.serverproxy != null) {
      map.put("host", this.serverproxy.get("Host"));
      map.put("httpPort", this.serverproxy.get("HttpPort"));
      map.put("httpsPort", this.serverproxy.get("HttpsPort"));
    }

    return new ValueDecoder(map);
  }

  /**
   * Reads a module parameter and treats null and empty alike: both return the default. The
   * decoder, when given, is applied to the chosen value, defaults included. Keys containing
   * "Password" (case-sensitive) are masked in the trace. Example: XMBWS.Timeout set to "" with
   * default null returns null.
   */
  protected static String getParaOptional(ModuleContext mctxt, String key, String deflt, ValueDecoder vdec)
  {
    String SIGNATURE = "getParaOptional(ModuleContext, String, String, ValueDecoder)";
    boolean hidden = key.indexOf("Password") >= 0;

    String value = mctxt.getContextData(key, true);

    TRACE.infoT("getParaOptional(ModuleContext, String, String, ValueDecoder)", ModuleCategories.SAP_MODULE_ROOT, "Getting parameter " + key + " [" + deflt + "]" + " as " + (
      hidden ? "********" : value));

    if ((value == null) || ("".equals(value))) {
      value = deflt;
    }
    return vdec == null ? value : vdec.decode(value);
  }

  /**
   * Same read as getParaOptional(), but a null or empty value throws a plain Exception naming the
   * key. A missing httpDestination, for example, makes channel setup fail.
   */
  protected static String getParaRequired(ModuleContext mctxt, String key, ValueDecoder vdec)
    throws Exception
  {
    String SIGNATURE = "getParaRequired(ModuleContext, String, ValueDecoder)";
    boolean hidden = key.indexOf("Password") >= 0;

    String value = mctxt.getContextData(key, true);

    TRACE.infoT("getParaRequired(ModuleContext, String, ValueDecoder)", ModuleCategories.SAP_MODULE_ROOT, "Getting parameter " + key + " as " + (hidden ? "********" : value));

    if ((value == null) || ("".equals(value))) {
      TRACE.errorT("getParaRequired(ModuleContext, String, ValueDecoder)", ModuleCategories.SAP_MODULE_ROOT, "SOAP.apt_soap.1003", "The required parameter " + key + " is missing ");

      throw new Exception("Bubble configuration error: parameter '" + key + "' is missing");
    }
    return vdec == null ? value : vdec.decode(value);
  }

  // puts the URL-encoded credentials into the authority part of the URL
  protected static String makeTargetURL(String url, String user, String pass)
    throws UnsupportedEncodingException
  {
    if ((user != null) && (pass != null) && (url != null)) {
      String userinfo = URLEncoder.encode(user + ':' + pass, "UTF-8");
      int schemeIndex = url.indexOf("://");
      int atIndex = url.replaceFirst("^(.*?://[^/?#]*).*", "$1").lastIndexOf(64);
      if (schemeIndex > 0) {
        if (atIndex > 0)
          url = url.substring(0, schemeIndex + 3) + userinfo + "@" + url
            .substring(atIndex + 1);
        else {
          url = url.substring(0, schemeIndex + 3) + userinfo + "@" + url
            .substring(schemeIndex + 3);
        }
      }
    }
    return url;
  }

  /**
   * Builds a default XI main header from the XI.* parameters and falls back to the binding for
   * wildcard values. Processing mode defaults to synchronous for quality of service BE and to
   * asynchronous otherwise. A receiver party is added only when a receiver party or service is
   * known.
   */
  protected static XMBMessageHeader createDefaultMessageHeader(ModuleContext mctxt, Binding binding, ValueDecoder vdec)
    throws Exception
  {
    XMBMessageHeader defaultHeader = new XMBMessageHeader();

    String messageclass = getParaOptional(mctxt, "XI.MessageClass", "ApplicationMessage", vdec);

    String qosstr = getParaOptional(mctxt, "XI.QualityOfService", "BE", null);

    String processmode = getParaOptional(mctxt, "XI.ProcessingMode", qosstr.equals("BE") ? "synchronous" : "asynchronous", null);

    // Sender party comes from XI.SenderParty, else from Party, else empty, and "*" means the
    // binding's sender party. The sender service is required unless XI.SenderService is given.
    String fromparty = mctxt.getContextData("XI.SenderParty");
    if (fromparty == null) {
      fromparty = getParaOptional(mctxt, "Party", "", null);
    }
    if (("*".equals(fromparty)) && (binding != null)) {
      fromparty = binding.getFromParty();
    }
    String fromservice = mctxt.getContextData("XI.SenderService");
    if (fromservice == null) {
      fromservice = getParaRequired(mctxt, "Service", null);
    }
    if (("*".equals(fromservice)) && (binding != null)) {
      fromservice = binding.getFromService();
    }
    String frompartyagency = getParaOptional(mctxt, "XI.SenderPartyAgency", "http://sap.com/xi/XI", vdec);

    String frompartyscheme = getParaOptional(mctxt, "XI.SenderPartyScheme", "XIParty", vdec);

    String toservice = getParaOptional(mctxt, "XI.ReceiverService", null, vdec);

    // The receiver party defaults to "" when a receiver service is configured and to null
    // otherwise; only null triggers the binding fallback, where "*" or empty values become null.
    // Example: XI.ReceiverService S1 alone gives party "" and service S1.
    String toparty = getParaOptional(mctxt, "XI.ReceiverParty", toservice == null ? null : "", vdec);

    if ((toparty == null) && (binding != null)) {
      toservice = binding.getToService();
      if (("*".equals(toservice)) || ("".equals(toservice)))
        toservice = null;
      toparty = binding.getToParty();
      if (("*".equals(toparty)) || ("".equals(toparty))) {
        toparty = toservice == null ? null : "";
      }
    }
    String topartyagency = getParaOptional(mctxt, "XI.ReceiverPartyAgency", "http://sap.com/xi/XI", vdec);

    String topartyscheme = getParaOptional(mctxt, "XI.ReceiverPartyScheme", "XIParty", vdec);

    String intnsuri = null;
    String intlcname = null;

    // Interface name and namespace come from the binding unless they are "*" or empty; in that
    // case XI.Interface and XI.InterfaceNamespace become required.
    if (binding != null) {
      intnsuri = binding.getActionNamespace();
      if (("*".equals(intnsuri)) || ("".equals(intnsuri)))
        intnsuri = null;
      intlcname = binding.getActionName();
      if (("*".equals(intlcname)) || ("".equals(intlcname))) {
        intlcname = null;
      }
    }
    if (intnsuri == null) {
      intnsuri = getParaRequired(mctxt, "XI.InterfaceNamespace", vdec);
    }

    if (intlcname == null) {
      intlcname = getParaRequired(mctxt, "XI.Interface", vdec);
    }

    defaultHeader.setMessageClass(MessageClass.valueOf(messageclass));
    defaultHeader.setProcessingMode(ProcessingMode.valueOf(processmode));

    XMBParty fparty = new XMBParty();
    fparty.setParty(fromparty, frompartyagency, frompartyscheme, fromservice);

    defaultHeader.setSenderParty(fparty);

    if ((toparty != null) || (toservice != null)) {
      XMBParty tparty = new XMBParty();
      tparty.setParty(toparty, topartyagency, topartyscheme, toservice);

      defaultHeader.setToParty(tparty);
    }

    defaultHeader.setInterface(intlcname);
    defaultHeader.setInterfaceNamespace(intnsuri);

    return defaultHeader;
  }

  /**
   * QoS text "EO" gives exactly once and "EOIO" exactly once in order; anything else, including
   * the default BE, stays best effort. The queue ID is set only when XI.QueueName is configured.
   */
  protected static XMBReliableMessagingHeader createDefaultReliableMessagingHeader(ModuleContext mctxt, ValueDecoder vdec)
    throws Exception
  {
    XMBReliableMessagingHeader defaultHeader = new XMBReliableMessagingHeader();

    String qosstr = getParaOptional(mctxt, "XI.QualityOfService", "BE", null);

    QualityOfService qos = QualityOfService.BEST_EFFORT;
    if (qosstr.equals("EO")) {
      qos = QualityOfService.EXACTLY_ONCE;
    }
    if (qosstr.equals("EOIO")) {
      qos = QualityOfService.EXACTLY_ONCE_IN_ORDER;
    }

    String queueid = getParaOptional(mctxt, "XI.QueueName", null, vdec);

    defaultHeader.setQualityOfService(qos);

    if (queueid != null) {
      defaultHeader.setQueueId(queueid);
    }

    return defaultHeader;
  }

  /**
   * Wraps the configured default SOAP action, possibly null, in a fixed-value evaluator.
   */
  protected static MessageEval createActionFinder(ModuleContext mctxt, ValueDecoder vdec)
  {
    String defaultaction = getParaOptional(mctxt, "XMBWS.DefaultSOAPAction", null, vdec);

    return new FixedValueMessageEval(defaultaction);
  }

  /**
   * Builds the transport bubble at the end of the chain. An endpoint selector is set only for URL
   * addressing (destName null): fixed when neither dynamic configuration nor the query string may
   * change the URL, otherwise variable with the fixed URL as fallback. The caller is chosen in
   * this order: principal propagation with URL addressing, XI with a destination, then the plain
   * caller for everything else.
   */
  private static Bubble createHTTPCallerBubble(String url, Hashtable props, boolean dc, boolean usequery, String xenc, boolean nosoap, int soapver, String sapclient, String saplanguage, boolean pp, long timeout, String msgProtocol, String destName, long connectTimeout)

    throws Exception
  {
    String SIG = "createHTTPCallerBubble(url,props,dc,usequery,xenc,nosoap,soapver,sapclient,saplanguage,pp,timeout,msgProtocol,destName,connectTimeout,readTimeout)";

    // credentials in the URL and the caller properties are kept out of the trace
    TRACE.entering("createHTTPCallerBubble(url,props,dc,usequery,xenc,nosoap,soapver,sapclient,saplanguage,pp,timeout,msgProtocol,destName,connectTimeout,readTimeout)", new Object[] { url == null ? null : url.replaceFirst("//[^/@]*@", "//"), props.keySet(), Boolean.valueOf(dc), Boolean.valueOf(usequery), xenc, Boolean.valueOf(nosoap), Integer.valueOf(soapver), sapclient, saplanguage, Boolean.valueOf(pp), Long.valueOf(timeout), msgProtocol, destName, Long.valueOf(connectTimeout) });

    TransportBubble bubble = new TransportBubble();

    if (destName == null)
    {
      if ((!dc) && (!usequery)) {
        bubble.setEndpointSelector(new EndpointSelectorFixed(url));
      }
      else {
        bubble.setEndpointSelector(new EndpointSelectorVariable(dc ? "$DC_SERVER_URL" : null, usequery ? "$QUERY_STRING" : null, url));
      }

    }

    if ((pp) && (destName == null)) {
      HTTPDestinationCallerServiceImpl caller = new HTTPDestinationCallerServiceImpl(props);

      if (sapclient != null) {
        caller.setDefaultBinding("sap-client", sapclient);
      }
      bubble.setCaller(caller);
    } else if ((msgProtocol.equalsIgnoreCase("XI")) && (destName != null))
    {
      XIHttpDestinationCallerService caller = new XIHttpDestinationCallerService(destName, props);

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Timeout : " + timeout + " ConnectTimeout = " + connectTimeout);

      // The connect timeout is capped by the read timeout. Example: 10000 and 300000 give 10000
      // for connecting and 300000 for reading, while a timeout of 5000 gives 5000 for both.
      if (connectTimeout < timeout)
        caller.setConnectionTimeout((int)connectTimeout);
      else {
        caller.setConnectionTimeout((int)timeout);
      }
      caller.setReadTimeout((int)timeout);
      bubble.setCaller(caller);
    }
    else
    {
      // The plain caller gets sap-client and sap-language default bindings, XML encoding and SOAP
      // version, and its connection timeout is set from timeout.
      CallerServiceImpl2 caller = new CallerServiceImpl2(props);
      if (sapclient != null) {
        caller.setDefaultBinding("sap-client", sapclient);
      }
      if (saplanguage != null) {
        caller.setDefaultBinding("sap-language", saplanguage);
      }

      caller.setXMLEncoding(xenc);
      caller.setSOAPVersion(soapver);

      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Timeout : " + timeout + " ConnectTimeout = " + connectTimeout);

      caller.setConnectionTimeout((int)timeout);

      bubble.setCaller(caller);
    }

    TRACE.exiting("createHTTPCallerBubble(url,props,dc,usequery,xenc,nosoap,soapver,sapclient,saplanguage,pp,timeout,msgProtocol,destName,connectTimeout,readTimeout)");

    return bubble;
  }

  /**
   * Wraps a web-service extension, configured from the XMBWS switches, in an extension bubble;
   * setup() passes null for both default headers.
   */
  private static ExtensionBubble createXMBWSBubble(String direction, XMBMessageHeader defaultHeader, XMBReliableMessagingHeader defaultHeader2, MessageEval actionFinder, boolean keepHeaders, boolean keepAttachments, boolean useEncoded, boolean useQueryString, boolean allowmultibodies, boolean nosoap, boolean nosoapIgnoreStatusCode, boolean pldnameguessed, int dcmode, Map dcheaders, int encVersion, boolean addSoapheader)
  {
    ExtensionBubble bubble = new ExtensionBubble();

    XMBWebServiceExtension hextension = new XMBWebServiceExtension();

    hextension.setDirection(direction);

    hextension.setDefaultMessageHeader(defaultHeader);
    hextension.setDefaultReliableMessagingHeader(defaultHeader2);
    hextension.setActionFinder(actionFinder);
    hextension.setKeepHeaders(keepHeaders);
    hextension.setKeepAttachments(keepAttachments);
    hextension.setAllowMultiBodies(allowmultibodies);
    hextension.setNoSOAP(nosoap);
    hextension.setPayloadNameGuessed(pldnameguessed);
    hextension.setNoSOAPIgnoreStatusCode(nosoapIgnoreStatusCode);
    hextension.setDynamicConfigurationMode(dcmode, dcheaders);
    hextension.setUseEncoded(useEncoded);
    hextension.setUseQueryString(useQueryString);
    hextension.setEncodingVersion(encVersion);
    hextension.setAddSOAPHeader(addSoapheader);

    bubble.setExtension(hextension);

    return bubble;
  }

  /**
   * Wraps an XI service extension in an extension bubble; process() later sets the header mapping
   * values on this extension for each XI message.
   */
  private static ExtensionBubble createXIBubble(String direction, boolean passHopList, int dcmode, Map dcheaders, MessageEval actionFinder)
  {
    ExtensionBubble bubble = new ExtensionBubble();

    XIServiceExtension hextension = new XIServiceExtension();

    hextension.setDirection(direction);

    hextension.setDynamicConfigurationMode(dcmode, dcheaders);

    hextension.setActionFinder(actionFinder);

    hextension.setPassHopList(passHopList);

    bubble.setExtension(hextension);

    return bubble;
  }

  /**
   * Wraps an XMB message in a messaging-system XIMessage under the same message ID. A null message
   * gives null, and a missing sender or receiver party becomes an empty party name.
   */
  private static XIMessage makeXIMessage(com.sap.aii.af.sdk.xi.mo.Message message, MessageFactory messagefactory)
    throws ModuleException
  {
    if (message == null) {
      return null;
    }

    XMBParty sparty = XMBMessageOperator.getSenderParty(message);
    XMBParty rparty = XMBMessageOperator.getReceiverParty(message);
    String spartyname = sparty == null ? "" : sparty.getName();
    String rpartyname = rparty == null ? "" : rparty.getName();
    String sservice = XMBMessageOperator.getSenderService(message);
    String rservice = XMBMessageOperator.getReceiverService(message);
    String intname = XMBMessageOperator.getInterfaceName(message);
    String intns = XMBMessageOperator.getInterfaceNamespace(message);

    XIMessage ximessage = null;
    try {
      ximessage = (XIMessage)messagefactory.createMessage(new Party(spartyname), new Party(rpartyname), new Service(sservice), new Service(rservice), new Action(intname, intns), XMBMessageOperator.getMessageId(message).toString());

      ximessage.setXMBMessage(XMBMessageOperator.createXMBMessage(message));
    }
    catch (MessagingException e) {
      TRACE.catching("process(ModuleContext , ModuleData)", "Error preparing ms message", e);
      throw new ModuleException("Error preparing ms message for messaging system", e);
    }

    return ximessage;
  }

  /**
   * Collects the certificates of a keystore view. TrustedCAs is read through the keystore manager
   * bound under "keystore", and other views through the security context's keystore manager.
   * Lookup failures are traced and give an empty array; the result is never null.
   */
  private static X509Certificate[] getTrustedCerts(String truststore)
  {
    String SIGNATURE = "getTrustedCerts(String)";
    List certs = new ArrayList();
    KeyStore keystore = null;

    boolean notDefault = false;
    KeyStoreManager manager = null;
    ISsfProfile profile = null;

    if ("TrustedCAs".equals(truststore)) {
      KeystoreManager keystoreCtx = null;
      try {
        keystoreCtx = (KeystoreManager)new InitialContext().lookup("keystore");
      }
      catch (NamingException e)
      {
        TRACE.catching("getTrustedCerts(String)", e);
        TRACE.errorT("getTrustedCerts(String)", "Direct lookup - cannot lookup keystore manager.");
      }

      try
      {
        if ((keystoreCtx != null) && 
          (keystoreCtx.existKeystoreView("TrustedCAs")))
        {
          keystore = keystoreCtx.getKeystore("TrustedCAs");
        }
      }
      catch (RemoteException rex) {
        TRACE.catching("getTrustedCerts(String)", rex);
        TRACE.errorT("getTrustedCerts(String)", "Default trusted keystore view TrustedCAs does not exist.");
      }
    }
    else {
      notDefault = true;
      ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
      try {
        // The lookup runs with the class loader of NullPointerException as the context loader, and
        // the finally block restores the previous one.
        Thread.currentThread().setContextClassLoader(NullPointerException.class.getClassLoader());
        SecurityContext securityContext = null;
        try {
          securityContext = (SecurityContext)new InitialContext().lookup("com.sap.aii.sec.svc");
        }
        catch (NamingException e)
        {
          TRACE.catching("getTrustedCerts(String)", e);
          TRACE.errorT("getTrustedCerts(String)", "Lookup via security lib: cannot get security context.");
        }
        try
        {
          if (securityContext != null) {
            manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);

            keystore = manager.getKeyStore(truststore);
          }
        }
        catch (KeyStoreException e) {
          TRACE.catching("getTrustedCerts(String)", e);
          TRACE.errorT("getTrustedCerts(String)", "Cannot get keystore view: " + truststore);
        }
      }
      finally {
        Thread.currentThread().setContextClassLoader(old_context_classloader);
      }

    }

    if (keystore != null) {
      try {
        Enumeration aliases = keystore.aliases();
        String alias = null;
        X509Certificate cert = null;
        while (aliases.hasMoreElements()) {
          alias = (String)aliases.nextElement();
          // Non-default views read each certificate through the SSF profile of its alias; the
          // default view reads it straight from the keystore.
          if (notDefault)
          {
            if (manager != null) {
              profile = manager.getISsfProfile(keystore, alias, null);
            }
            if (profile != null)
              cert = profile.getCertificate();
          }
          else {
            cert = (X509Certificate)keystore.getCertificate(alias);
          }
          certs.add(cert);
          if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
          {
            TRACE.debugT("getTrustedCerts(String)", ModuleCategories.SAP_MODULE_ROOT, "Added from view: " + truststore + ". Certificate: \n" + cert);
          }
        }

      }
      catch (KeyStoreException e)
      {
        TRACE.catching("getTrustedCerts(String)", e);
        TRACE.errorT("getTrustedCerts(String)", "Cannot get trusted certificates from keystore view: " + truststore);
      }
    }

    return (X509Certificate[])certs.toArray(new X509Certificate[certs.size()]);
  }

  /**
   * Reads the private key and a certificate chain for alias in view. Method 1 uses the single
   * certificate, method 2 the profile's chain, and method 3 a chain built and verified against the
   * certificates of all views. Errors are traced and leave fields null, so setup() uses the result
   * only when both key and certs are set.
   */
  private static KeyAndCert getKeyAndCert(String view, String alias, int method)
  {
    String SIGNATURE = "getKeyStore(String,String)";
    KeyAndCert keyandcert = new KeyAndCert();

    ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
    try {
      Thread.currentThread().setContextClassLoader(NullPointerException.class.getClassLoader());
      Object security = new InitialContext().lookup("com.sap.aii.sec.svc");
      SecurityContext securityContext = (SecurityContext)security;
      KeyStoreManager manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);

      KeyStore keystore = manager.getKeyStore(view);
      ISsfProfile profile = manager.getISsfProfile(keystore, alias, null);
      if (profile == null)
      {
        TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1006", "profile is null; see error trace in com.sap.aii.security");
      }
      else {
        keyandcert.key = profile.getPrivateKey();
        // Any method value other than 1, 2 or 3 loads the key but leaves certs null.
        if (method == 1) {
          X509Certificate cert = profile.getCertificate();

          if (cert == null) {
            TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1007", "no certificate is found for " + alias);
          }
          else
          {
            keyandcert.certs = new X509Certificate[] { cert };
          }
        } else if (method == 2) {
          keyandcert.certs = profile.getCertificateChain();
        } else if (method == 3) {
          // the chain is built from the certificates of all keystore views
          String[] allviews = manager.getAllKeyStoreViews();
          KeyStore[] allkeystores = manager.getKeyStores(allviews);

          ISsfPab pab = manager.getISsfPab(allkeystores);
          if (pab == null) {
            TRACE.warningT("getKeyStore(String,String)", "pab is null; " + "see error trace in com.asp.aii.security");
          }
          else {
            X509Certificate[] allcerts = pab.getCertificates();

            if (allcerts == null) {
              TRACE.warningT("getKeyStore(String,String)", "no certificates in keystore");
            }

            X509Certificate cert = profile.getCertificate();

            if (cert == null) {
              TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1008", "no certificate for alias '" + alias + "'");
            }
            else
            {
              // A chain that fails verification, or whose check throws, leaves certs null.
              X509CertificateBinding certbind = new X509CertificateBinding(cert, null, allcerts);

              if (certbind == null) {
                TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1009", "certificate binding is null");
              }
              else
              {
                TRACE.debugT("getKeyStore(String,String)", "veryfing the certificate chain ...");
                try
                {
                  boolean certvalid = certbind.verifyChain();

                  if (certvalid) {
                    TRACE.debugT("getKeyStore(String,String)", "getting the certificate chain from the certificate binding");

                    keyandcert.certs = certbind.getX509CertificateChain();
                  }
                  else {
                    TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1010", "the certificate chain is invalid");
                  }
                }
                catch (CertificateException e)
                {
                  TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1011", "the certificate chain is invalid: " + e);
                }
              }
            }
          }
        }
        if (keyandcert.key == null) {
          TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1012", "no private key available");
        }
        if (keyandcert.certs == null) {
          TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1013", "no certificate chain is found");
        }
      }

      // ks is set whenever the view was read, even when no profile was found for the alias.
      keyandcert.ks = keystore;
    }
    catch (NamingException e)
    {
      TRACE.catching("getKeyStore(String,String)", "SOAP.apt_soap.1014", e);
      TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1014", "JNDI lookup for security context 'com.sap.aii.sec.svc' failed");
    }
    catch (KeyStoreException e) {
      TRACE.catching("getKeyStore(String,String)", "SOAP.apt_soap.1015", e);
      TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1015", "KeyStoreException while retrieving '" + view + "' KeyStore view");
    }
    catch (Exception e) {
      TRACE.catching("getKeyStore(String,String)", "SOAP.apt_soap.1016", e);
      TRACE.errorT("getKeyStore(String,String)", "SOAP.apt_soap.1016", e + " while retrieving '" + view + "'" + " KeyStore view");
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(old_context_classloader);
    }

    return keyandcert;
  }

  /**
   * filled becomes true only when the main XI header exists. Otherwise just the adapter's party
   * and service are stored, and callBubbleSequenceReceiver() retries later.
   */
  private static void fillXIInfo(com.sap.aii.af.sdk.xi.mo.Message message, XISOAPAdapter adapter, XIInfo xiinfo)
  {
    if (message.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main") != null)
    {
      xiinfo.senderParty = XMBMessageOperator.getSenderName(message);
      xiinfo.senderService = XMBMessageOperator.getSenderService(message);
      xiinfo.receiverParty = XMBMessageOperator.getReceiverName(message);
      xiinfo.receiverService = XMBMessageOperator.getReceiverService(message);
      xiinfo.interfaceName = XMBMessageOperator.getInterfaceName(message);
      xiinfo.interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(message);
      xiinfo.filled = true;
    }
    else
    {
      xiinfo.senderParty = adapter.getParty();
      xiinfo.senderService = adapter.getService();
    }
  }

  /**
   * Builds a monitoring process context from the channel and, when present, the message's main XI
   * header: message ID, interface, and sender and receiver names and services.
   */
  private ProcessContext createProcessContext(Channel channel, MessageContext inmc) {
    ProcessContextFactory.ParamSet params = ProcessContextFactory.getParamSet();

    params.channel(channel);
    com.sap.aii.af.sdk.xi.mo.Message mo = inmc.getMessage();
    if (mo != null) {
      XMBMessageHeader xmh = (XMBMessageHeader)(Object)mo.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");

      if (xmh != null) {
        params.messageId(xmh.getMessageId().toString());

        params.interfaceName(xmh.getInterface());
        params.interfaceNamespace(xmh.getInterfaceNamespace());
        XMBParty sender = xmh.getSenderParty();
        if (sender != null) {
          params.senderParty(sender.getName());
          params.senderService(sender.getService());
        }
        XMBParty receiver = xmh.getReceiver();
        if (receiver != null) {
          params.receiverParty(receiver.getName());
          params.receiverService(receiver.getService());
        }
      }
    }

    return ProcessContextFactory.getInstance().createProcessContext(params);
  }

  /**
   * Creates an XIMessage with the XMB message's ID, parties, services and interface and attaches
   * the XMB message itself; messaging errors become a ModuleException.
   */
  private XIMessage convertXMB2XIMessage(XMBMessage xmbMessage)
    throws ModuleException
  {
    IGUID guid = XMBMessageOperator.getMessageId((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage);

    Action action = new Action(XMBMessageOperator.getInterfaceName((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage), XMBMessageOperator.getInterfaceNamespace((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage));

    XIMessage xiMessage = null;
    try
    {
      String senderService = XMBMessageOperator.getSenderService((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage);

      String receiverService = XMBMessageOperator.getReceiverService((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage);

      XMBParty rParty = XMBMessageOperator.getReceiverParty((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage);
      XMBParty sParty = XMBMessageOperator.getSenderParty((com.sap.aii.af.sdk.xi.mo.Message)(Object)xmbMessage);

      xiMessage = new XIMessage(guid, new Party(sParty.getName()), new Party(rParty.getName()), new Service(senderService), new Service(receiverService), action);

      xiMessage.setXMBMessage(xmbMessage);
    } catch (MessagingException me) {
      TRACE.catching("Creating sync. response Message: ", me);

      throw new ModuleException(me);
    }
    return xiMessage;
  }

  /**
   * Accepts an XMBMessage, an XI mo.Message, a messaging Message or an XIMessage, checked in that
   * order, and the first match wins. Anything that is not already a messaging Message is converted
   * through convertXMB2XIMessage(); other types end in a ModuleException.
   */
  private Message getMsMessage(Object obj)
    throws ModuleException
  {
    String SIGNATURE = "getMsMessage(Object obj)";
    TRACE.entering("getMsMessage(Object obj)");

    Message msMessage = null;
    com.sap.aii.af.sdk.xi.mo.Message message = null;
    XMBMessage xmbMessage = null;
    if ((obj instanceof XMBMessage)) {
      xmbMessage = (XMBMessage)obj;
      TRACE.infoT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: xmbMessage object found as input");
    }
    else {
      TRACE.debugT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: no xmb message object");
      if ((obj instanceof com.sap.aii.af.sdk.xi.mo.Message)) {
        TRACE.debugT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: mo.Message object found as input");

        message = (com.sap.aii.af.sdk.xi.mo.Message)obj;

        xmbMessage = XMBMessageOperator.createXMBMessage(message);
        TRACE.infoT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "xmbMessage object created from input message type");
      }
      else {
        TRACE.debugT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: no mo.Message object");
        if ((obj instanceof Message)) {
          TRACE.infoT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: ms.Message object found as input");

          msMessage = (Message)obj;
        }
        else {
          TRACE.debugT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: no ms.Message object ");
          if ((obj instanceof XIMessage)) {
            TRACE.infoT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: XIMessage object found as input");

            XIMessage xiMessage = (XIMessage)obj;

            xmbMessage = xiMessage.getXMBMessage();
            TRACE.infoT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "xmbMessage object created from input message type");
          }
          else {
            TRACE.errorT("getMsMessage(Object obj)", ModuleCategories.SAP_MODULE_ROOT, "module data: no XIMessage object, no valid object type {0} - must quit", new Object[] { obj.getClass().getName() });

            throw new ModuleException("no valid message format object found");
          }
        }
      }
    }
    if (msMessage == null) {
      msMessage = convertXMB2XIMessage(xmbMessage);
    }

    TRACE.exiting("getMsMessage(Object obj)");

    return msMessage;
  }

  /**
   * Finds the channel binding whose interface, namespace, sender and receiver party and service
   * all equal the message's values exactly. Lookup errors are traced and swallowed. If nothing
   * matches, the last binding examined is returned, or null when the channel has none.
   */
  public Binding getCpaBinding(ModuleData moduleData, Channel chan)
    throws CPAObjectNotFoundException, CPAException
  {
    String SIGNATURE = "getCpaBinding(ModuleData, Channel)";
    TRACE.entering("getCpaBinding(ModuleData, Channel)");
    Object data = moduleData.getPrincipalData();
    XIMessage xiMessage = (XIMessage)data;
    String actionName = xiMessage.getAction().getName();
    String actionNamespace = xiMessage.getAction().getType();
    String fromParty = xiMessage.getFromParty().getName();
    String fromService = xiMessage.getFromService().getName();
    String toParty = xiMessage.getToParty().getName();
    String toService = xiMessage.getToService().getName();
    Binding tmp = null;
    List bindings = new ArrayList();
    try {
      bindings = LookupManager.getInstance().getBindingsByChannelId(chan);
      for (int i = 0; i < bindings.size(); i++) {
        tmp = (Binding)bindings.get(i);
        if ((tmp.getActionName().equals(actionName)) && (tmp.getActionNamespace().equals(actionNamespace)) && (tmp.getFromParty().equals(fromParty)) && (tmp.getFromService().equals(fromService)) && (tmp.getToParty().equals(toParty)) && (tmp.getToService().equals(toService)))
        {
          TRACE.exiting("getCpaBinding(ModuleData, Channel)");

          return tmp;
        }
      }
    }
    catch (CPAException cpae) {
      TRACE.catching("getCpaBinding(ModuleData, Channel)", cpae);
    }
    catch (RuntimeException rte) {
      TRACE.catching("getCpaBinding(ModuleData, Channel)", rte);
    }
    TRACE.exiting("getCpaBinding(ModuleData, Channel)");
    return tmp;
  }

  // the receiver URL may be overridden by the dynamic configuration key TServerLocation
  private String extractDynamicURL(MessageContext mc) {
    DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(mc.getMessage());

    // Returns the value of the first key named TServerLocation in the SOAP dynamic-configuration
    // namespace, or null when the message has no dynamic configuration or no such key.
    if (dc != null) {
      Iterator p = dc.getKeys("http://sap.com/xi/XI/System/SOAP");
      while (p.hasNext()) {
        DynamicConfiguration.Key pkey = (DynamicConfiguration.Key)p.next();

        if (pkey.getName().equals("TServerLocation")) {
          return dc.get(pkey);
        }
      }
    }
    return null;
  }

  /**
   * Result holder for getKeyAndCert(); any field may be null after a failed lookup.
   */
  private static class KeyAndCert
  {
    X509Certificate[] certs;
    PrivateKey key;
    KeyStore ks;
  }

  /**
   * Sender, receiver and interface data for status and monitoring entries. filled tells whether
   * the values came from a main XI header or only from the adapter's party and service.
   */
  private static class XIInfo
  {
    boolean filled;
    String senderParty;
    String senderService;
    String receiverParty;
    String receiverService;
    String interfaceName;
    String interfaceNamespace;
  }
}
