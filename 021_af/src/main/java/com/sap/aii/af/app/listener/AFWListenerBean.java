/*
 * Receives messages from the messaging system, passes each one to the module processor of the
 * outbound channel found for it, and sends any synchronous response back over a messaging
 * connection. onMessage sets per-thread lookup and scenario state through prepareLookupContexts,
 * may restore a DSR passport, and always undoes both in its finally block. Acknowledgements follow
 * their own path: they go to the JPR listener when the next hop is JPR, and otherwise dispatchAck
 * passes them to an ack module found by JNDI name. Other messages go through channel and binding
 * lookup, monitoring reports, the module processor and error conversion, and a returned response
 * goes to handleResponseMessage. ejbCreate must run first so the connection factory and
 * stopped-channel manager fields are set.
 */
package com.sap.aii.af.app.listener;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.ms.MessageHeaderCopyUtil;
import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIAlert;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.ms.messagelogging.ResponseMappingLogger;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.validator.pblocks.XMLValidationSyncResponse;
import com.sap.aii.adapter.xi.virusscan.SyncMessageResponseVirusScan;
import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleLocalHome;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocalHome;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.internal.message.StoppedChannelMessageManager;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.mapping.MappingException;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.scenario.ScenarioFactory;
import com.sap.aii.af.service.scenario.ScenarioProperties;
import com.sap.aii.af.service.util.Util;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;
import com.sap.engine.interfaces.messaging.api.listener.ExceptionListener;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

/**
 * This class implements a message listener that receives messages from the
 * AF Messaging System, delivers them to the module processor of the determined
 * outbound channel and sends synchronous responses back.
 */
public class AFWListenerBean implements SessionBean, MessageListener, ExceptionListener {
    
    /**
     * Read only by the Trace constructor below.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/listener/AFWListenerBean.java#1 $";

    /**
     * Shared by every bean instance; each trace call passes a local SIGNATURE string that names
     * the calling method.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    
    // reference to activated connection factory (set in ejbCreate)
    private ConnectionFactory connectionFactory;

    // reference to module processor
    private ModuleProcessorLocalHome mpHome = null;
    
    // reference to scmm instance
    private StoppedChannelMessageManager scmm_;

    // reference to ResponseMappingLogger instance
    private ResponseMappingLogger responseMappingLogger = null;

    /**
     * Instance defaults that ejbCreate replaces when the environment entries are present; the
     * connection name is also the fallback connection that handleResponseMessage uses when the
     * channel-specific connection cannot be created.
     */
    private String CONNECTION_FACTORY = "MessagingConnectionFactory";
    private String CONNECTION_NAME    = "AFW";


      
    //Error Codes
    //
    // AFW_ERROR_CATEGORY    XI_J2EE_ADAPTER_ENGINE
    // AFW_ERROR_CODE        GENERAL_ERROR
    private static final String ERROR_CATEGORY         = "XI_J2EE_ADAPTER_ENGINE";          //$JL-SINGLECASE$
    /**
     * The general code. onMessage rewrites it to DELIVERY_ERROR on a MessagingException from the
     * module processor, while dispatchAck and handleResponseMessage set it on the exceptions they
     * wrap.
     */
    private static final String ERROR_CODE             = "GENERAL_ERROR";                   //$JL-SINGLECASE$
    /**
     * Default error code when a failure from the module processor carries no code of its own.
     */
    private static final String DELIVERY_ERROR         = "DELIVERY_ERROR";
    /**
     * Set when no outbound channel is found, and on any CPAException that did not lead to a retry
     * mark.
     */
    private static final String ERROR_CODE_CHANNEL_DET = "CHANNEL_DETERMINATION_FAILED";

    /**
     * Set only on the RetryControlException built after a message for a stopped channel has been
     * marked for retry.
     */
    private static final String ERROR_CODE_CHANNEL_STOPPED   = "CHANNEL_STOPPED";
    /**
     * Set when the JNDI lookup of the module processor home fails in onMessage.
     */
    private static final String ERROR_CODE_MP_LOOKUP         = "MODULE_PROCESSOR_LOOKUP_FAILED";


    /**
     * Constructor
     */
    public AFWListenerBean() {
    }

    /**
     * SessionBean create method. Sets the default configuration values (all constants above)
     * which can be configured through the deployment descriptor. This happens because method 
     * is executed after deployment descriptor is deployed.
     */
    public void ejbCreate() {
        
        // Local name used only to tag this method's trace entries.
        String SIGNATURE = "ejbCreate()";

        TRACE.entering(SIGNATURE);

        // Any failure in this block is traced and swallowed, so the bean is still created; every
        // field assigned after the failing step keeps its previous value, which on a new bean is
        // null.
        try {
            javax.naming.InitialContext context = new javax.naming.InitialContext();
            
            // Reads deployment environment entries. A missing entry makes Context.lookup throw, so
            // the later lookups are skipped and the catch below runs.
            javax.naming.Context myEnv = (javax.naming.Context)context.lookup("java:comp/env");
            String connectionName      = (String)myEnv.lookup("connectionName");
            String factoryName         = (String)myEnv.lookup("factoryName");
            
            // A null entry keeps the default assigned at the field declaration.
            if (connectionName != null) CONNECTION_NAME    = connectionName;
            if (factoryName    != null) CONNECTION_FACTORY = factoryName;

            // Resolved after the override above, so a factoryName entry takes effect for this
            // lookup.
            connectionFactory = (ConnectionFactory) context.lookup(CONNECTION_FACTORY);

            // get reference to scmm
            scmm_ = (StoppedChannelMessageManager) context.lookup("AAM_StoppedChannelMessageManager");

            // Used by handleResponseMessage, through getResponseMappingLogger, for audit logs
            // around response mapping in all-in-one scenarios.
            responseMappingLogger = new ResponseMappingLogger();
            
        } catch (Exception e) {
            TRACE.catching(SIGNATURE,e);
            TRACE.errorT(SIGNATURE, "Could not create connection.");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Gives handleResponseMessage the factory found in ejbCreate. Returns null if that lookup
     * failed.
     */
    protected ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }
    
    /**
     * Returns the logger created in ejbCreate, or null if ejbCreate failed before creating it.
     */
    protected ResponseMappingLogger getResponseMappingLogger() {
        return responseMappingLogger;
    }

  /**
   * This method is the delivery callback method, that gets called 
   * from the AFW Messaging System.
   * @param requestMessage The (incoming or returning) message to be routed.
   * @exception MessagingException in case of any error during message processing.
   */
    @Override
    public void onMessage(Message requestMessage) throws MessagingException {

        // Local name used only to tag this method's trace entries.
        String SIGNATURE = "onMessage(Message)";

        // The argument array is built only when path tracing is enabled.
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.entering(SIGNATURE, new Object[]{requestMessage});

        String currentUser = Util.getCurrentUser();
        TRACE.infoT(SIGNATURE,"Current user (AFWListenerBean.onMessage): {0}", new Object[]{currentUser});
        
        // Checked before prepareLookupContexts, which casts and dereferences the message.
        if (requestMessage == null) {
            TRACE.errorT(SIGNATURE,"onMessage called without a message.");

            MessagingException me = new MessagingException("onMessage called without a message.");
            me.setErrorCategory(ERROR_CATEGORY);
            me.setErrorCode(ERROR_CODE);

            throw me;
        }

        // Sets thread-bound lookup and scenario state. The finally block at the end of this method
        // removes it again on every path through the try, including thrown exceptions.
        prepareLookupContexts(requestMessage);
        
        // Ensures removeDSRPassport in the finally block runs only when restoreDSRPassport
        // reported success here.
        boolean dsrPassportRestored = false;        
        try {
            String requestMessageId = requestMessage.getMessageId();

            // Reused for the hop check of acknowledgements and passed to handleResponseMessage,
            // which copies request headers only for XI requests.
            boolean isXIMessage = requestMessage instanceof XIMessage;

            if (isXIMessage) {
                XIMessage xiMessage = ((XIMessage)requestMessage);
                MessageProperties props = xiMessage.getMessageProperties();
                // Passport bytes travel in the message properties; when they are absent, nothing
                // is restored.
                byte[] dsrPassport = props.dsrPassportBytes;

                if (dsrPassport != null) {
                    // The restore is keyed by the string form of the message key.
                    dsrPassportRestored = MessagingSystem.getResources().restoreDSRPassport(dsrPassport, xiMessage.getMessageKey().toString());
                    if(dsrPassportRestored) {
                        // The hex form is used only in the trace entry below.
                        String dsrPassportHash = MessagingSystem.getResources().byteArrayToHex(dsrPassport);
                        TRACE.infoT(SIGNATURE, "DSR Passport restored (AFWListenerBean.onMessage) for message ID: {0} {1}", new Object[]{dsrPassportHash, requestMessageId});
                        // After a successful restore the bytes are stored as a context attribute
                        // and the property is set to null.
                        xiMessage.getMessageContext().setAttribute("$SAP_PASSPORT", dsrPassport, 0);
                        props.dsrPassportBytes = null;
                    }
                }
            }
            
            // isAck yields false for any message it cannot treat as an AbstractMessage, so such
            // messages take the delivery branch.
            if (isAck(requestMessage)) 
            {
                // Stays false for non-XI acknowledgements, so those always go to dispatchAck.
                boolean isJPRAck = false;
                
                if (isXIMessage) 
                {
                    XIMessage xiMessage = (XIMessage)requestMessage;
                    XMBHopListHeader header = xiMessage.getHopListHeader();
                    // The local engine instance name serves as the hop name when this engine's hop
                    // is searched in the hop list.
                    String hopName = XIAdapter.getMyAFInstanceName();
                    if(hopName == null){
                    	try{
                    		throw new Exception("AF SLD instance name could not be retrieved.");
                    	}catch(Exception e){
                    		TRACE.catching(SIGNATURE, e);
                    	}
                    }

                    String adapterTypeNamespace = "http://sap.com/xi/XI/System";

                    // Finds this engine's hop by instance name, the hop type "AE", the adapter
                    // "XIRA" and the system adapter namespace; the hop after it decides where the
                    // acknowledgement goes.
                    XMBHop thisHop = header.getHop(hopName, "AE", "XIRA", adapterTypeNamespace);
                    XMBHop nextHop = header.getNextHop(thisHop);
                    
                	// Only an acknowledgement whose next hop uses the JPR adapter goes to the JPR
                	// listener. A null next hop, or any other adapter, leads to dispatchAck.
                	if ((nextHop != null) && ("JPR".equals(nextHop.getAdapter()))) {
        				// This engine's hop is marked as read before the message is handed to the
        				// JPR listener.
        				thisHop.setWasRead(true);
        				
                		// The listener is registered under "JPR" in the messaging resources.
                		// Exceptions it throws leave onMessage, after the finally block has run.
                		MessageListener listener = MessagingSystem.getResources().getMessageListener("JPR");
        				listener.onMessage(xiMessage);
        				
        				isJPRAck = true;
                	}
                }
                
                if (! isJPRAck) {
                    dispatchAck(requestMessage);
                }

            } else {
                
                // Declared outside the lookup try block so the CPAException handler and the later
                // steps can use the channel, its id and its binding.
                String channelId         = null;
                Binding outBinding  = null;                
                Channel channel = null;
                
                MessageKey msgKey   = requestMessage.getMessageKey();
                String protocol     = requestMessage.getProtocol();
                
                try {
                    // The outbound channel is found from the sender and receiver party, the sender
                    // and receiver service, and the action name and type of the message.
                    ChannelLookup channelLookup = new ChannelLookup(
                        requestMessage.getFromParty().getName(), 
                        requestMessage.getToParty().getName(), 
                        requestMessage.getFromService().getName(), 
                        requestMessage.getToService().getName(),
                        requestMessage.getAction().getName(), 
                        requestMessage.getAction().getType()
                    );
                    
                    channel = channelLookup.getOutboundChannel();
                    // check whether there is a channel
                    if (channel == null) {

                        // The error audit entry is written before the exception is thrown, so the
                        // audit log shows the failure even though the exception leaves onMessage.
                        Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR,"AFW_DELIVER_ERROR");

                        MessagingException me = new MessagingException("Couldn't find delivery channel for message: " + requestMessageId);

                        me.setErrorCategory(ERROR_CATEGORY);
                        me.setErrorCode(ERROR_CODE_CHANNEL_DET);

                        TRACE.throwing(SIGNATURE,me);
                        throw me;
                    }

                    // If this throws a CPAException, the handler below sees a non-null channel,
                    // which the stopped-channel branch needs before it can report status or mark
                    // the message for retry.
                    CPAFactory.getInstance().getLookupManager().getBinding(
                        channel.getAdapterType(), channel.getAdapterNamespace(), Direction.OUTBOUND,
                        requestMessage.getFromParty().getName(),
                        requestMessage.getFromService().getName(),
                        requestMessage.getToParty().getName(),
                        requestMessage.getToService().getName(),
                        requestMessage.getAction().getName(),
                        requestMessage.getAction().getType()
                    );
                    
                    // The binding supplies the mapping configuration, the bindingId passed to the
                    // module processor, and the binding given to handleResponseMessage.
                    outBinding = channelLookup.getOutboundBinding(true);
                    // The channel object id selects the module chain in the module processor call
                    // below.
                    channelId         = channel.getObjectId();

                    try {
                        // Reports a process start for the receiver channel. Monitoring failures
                        // are traced at debug level only and never stop delivery.
                        MonitoringManagerFactory.getInstance().getMonitoringManager().
                            reportProcessStatus(
                                channel.getAdapterNamespace(), 
                                channel.getAdapterType(), 
                                ChannelDirection.RECEIVER,
                                ProcessState.OK,
                                  "AFW_PROCESS_START",
                                ProcessContextFactory.getInstance().
                                    createProcessContext (
                                        ProcessContextFactory.getParamSet().
                                            message(requestMessage).channel(channel)));
                    } catch (AdminRuntimeException e) {
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE, e);
                    }

                    // A failure of this call is logged only as a warning, and delivery continues.
                    try {
                      PMI.invokeChannelDeterminationAgent(requestMessage.getMessageKey(),channelId,channel.getChannelName(),channel.getAdapterType());
                    }
                    catch (Exception e) {
                      TRACE.warningT(SIGNATURE, "Error invoking pmi call.");
                    }
                    
                    // The success audit entry names the channel, so it is written only after
                    // lookup and binding have both succeeded.
                    Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS,"AFW_DELIVER",new Object[]{ channel.getChannelName() });
                    TRACE.infoT(SIGNATURE,"Received a {0} message with id {1} to be send on channel {2}.",new Object[]{protocol,requestMessageId, channelId });
                    
                } catch (CPAException cpae) {

                    TRACE.catching(SIGNATURE,cpae);

                    MessagingException me = null;

                    // The cast to Object lets the instanceof test compile whatever the static
                    // relationship between the two exception types is.
                    if ((Object) cpae instanceof CPAChannelStoppedException) {

                        try {
                            // channel is still null here if the exception came from
                            // getOutboundChannel, in which case no status is reported.
                            if (channel != null) MonitoringManagerFactory.getInstance().getMonitoringManager().
                            reportProcessStatus(
                                channel.getAdapterNamespace(),
                                channel.getAdapterType(), 
                                ChannelDirection.RECEIVER,
                                ProcessState.ERROR,
                                  "AFW_CHANNEL_STOPPED",
                                ProcessContextFactory.getInstance().
                                    createProcessContext (
                                        ProcessContextFactory.getParamSet().
                                            message(requestMessage).channel(channel)));
                        } catch (AdminRuntimeException e) {
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE, e);
                        }

                        // check whether message is BE message or not
                        //
                        if ( (requestMessage.getDeliverySemantics() != DeliverySemantics.BestEffort) &&
                             (channel != null) ) {
                            
                            // Only reached for a message that is not best effort and whose channel
                            // is known. It is marked for retry and answered with a
                            // RetryControlException in STOP_RETRIES mode. If marking fails, the
                            // exception is audited and me stays null.
                            try {
                                scmm_.markMessageForRetry(channel, requestMessage);
                                
                                Audit.addAuditLogEntry(msgKey,AuditLogStatus.SUCCESS, "AFW_MARK_FOR_RETRY");

                                me = new RetryControlException(cpae.getMessage(),cpae,RetryMode.STOP_RETRIES);
    
                                me.setErrorCategory(ERROR_CATEGORY);
                                me.setErrorCode(ERROR_CODE_CHANNEL_STOPPED);
                                
                            } catch (Exception e) {

                                TRACE.catching(SIGNATURE,e);
                                Audit.addAuditLogEntry(msgKey,AuditLogStatus.ERROR,"AFW_MARK_FOR_RETRY_FAILED",new Object[]{e.toString()});
                            }
                        }
                    }
                    
                    // Covers every case without a retry mark. For example, a best-effort message
                    // on a stopped channel gets a plain MessagingException with
                    // CHANNEL_DETERMINATION_FAILED.
                    if (me == null) {
                        me = new MessagingException(cpae);
                        me.setErrorCategory(ERROR_CATEGORY);
                        me.setErrorCode(ERROR_CODE_CHANNEL_DET);
                    }
    
                    TRACE.throwing(SIGNATURE,me);
    
                    throw me;
                }

                //
                // end of lookup code
                
                // lookup home interface
                //
                if (mpHome == null) {

                    // The home is looked up lazily under the name in the mpLookupName environment
                    // entry and cached in the field, so later messages on this bean instance skip
                    // the lookup.
                    try {
                        javax.naming.InitialContext context = new javax.naming.InitialContext();
                        javax.naming.Context myEnv = (javax.naming.Context)context.lookup("java:comp/env");
                        String slookupName = (String)myEnv.lookup("mpLookupName");
                        mpHome = (ModuleProcessorLocalHome)context.lookup(slookupName);

                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE,e);
                        MessagingException me = new MessagingException(e);
                        me.setErrorCategory(ERROR_CATEGORY);
                        me.setErrorCode(ERROR_CODE_MP_LOOKUP);
    
                        TRACE.throwing(SIGNATURE,me);
    
                        throw me;
                    }
                }
                
                //
                // check whether the channel has mapping configured
                //
                String mappingId      = null;
                String mappingClassName  = null;
                String mappedIF          = null;
                String mappedIFNS        = null;

                // Mapping data is read only for the PCK cache type. Otherwise all four values stay
                // null, and no mappingId is added to the module data.
                if (CacheManager.getInstance().getCacheType() != CacheType.PCK) {
                    TRACE.debugT(SIGNATURE, "CacheType Directory: Not checking for mapping configuration." );
                } else {
                    if (outBinding == null) {
                        TRACE.debugT(SIGNATURE, "Binding is null: Cannot check for mapping configuration." );
                    } else {
                        TRACE.debugT(SIGNATURE, "Reading mapping configuration from binding {0}.", new Object [] {outBinding.getObjectId()});
                        // Read from the outbound binding found earlier; the values are traced
                        // below at info level.
                        mappingId      = outBinding.getMappingId();
                        mappingClassName  = outBinding.getMappingClassName();
                        mappedIF          = outBinding.getMappedActionName();
                        mappedIFNS        = outBinding.getMappedActionNamespace();
                        TRACE.infoT(SIGNATURE, "MappingId: {0}.", new Object [] {mappingId} );
                        TRACE.infoT(SIGNATURE, "MappingClassName: {0}.", new Object [] {mappingClassName} );
                        TRACE.infoT(SIGNATURE, "MappingIF: {0}.", new Object [] {mappedIF} );
                        TRACE.infoT(SIGNATURE, "MappingIFNS: {0}.", new Object [] {mappedIFNS} );
                    }
                }
                
                // synchronous callback
                ModuleData response = null;
                
                // module processor might return an exception, 
                // which needs to be processed.
                Throwable cause = null;
                
                // Keeps the error code, category and source of a ModuleException or
                // MessagingException, so they survive when only its cause is rethrown in wrapped
                // form.
                String  modExErrorCode     = null,
                        modExErrorCategory = null,
                        modExErrorSource   = null;
                
                try {
                    // The request message is the principal data. The audit key and the binding id
                    // always go along as supplemental data, and mappingId is added only when
                    // mapping is configured.
                    ModuleData md = new ModuleData();
                    md.setPrincipalData(requestMessage);
                    md.setSupplementalData("audit.key" ,    msgKey);
                    md.setSupplementalData("bindingId", outBinding.getObjectId());

                    // Either a non-empty mapping id or a non-empty class name is enough. For
                    // example, an empty id with a class name set still adds mappingId, with the
                    // value "".
                    if ((mappingId != null && mappingId.length() != 0) || (mappingClassName != null && mappingClassName.length() != 0)) {
                      TRACE.debugT(SIGNATURE, "Adding mapping configuration to supplemental ModuleData.");
                      md.setSupplementalData("mappingId", mappingId);
                    } else {
                      TRACE.debugT(SIGNATURE, "No mapping configured for Binding {0}", new Object [] {outBinding.getObjectId()});
                    }


                    // A new module processor instance is created for each message and removed
                    // after process returns.
                    ModuleProcessorLocal mpLocal = mpHome.create();
                                        
                    // Runs the module chain of the channel; the response is non-null for a
                    // synchronous exchange.
                    response = mpLocal.process(channelId, md);
                    
                    mpLocal.remove();
                    
                    // The principal data is read only when debug tracing is enabled and the
                    // response is non-null.
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) 
                      TRACE.debugT(SIGNATURE, "Call to MP returned with module output data {0}, containing {1}", 
                          new Object[] { response, (response == null ? null : response.getPrincipalData()) } );
                    
                } catch (Exception e) {
                    
                    TRACE.catching(SIGNATURE,e);
                    
                    // For module processor, module and messaging exceptions the nested cause is
                    // reported, and the error data of the latter two is saved. Any other exception
                    // is its own cause.
                    if ((Object) e instanceof ModuleProcessorException) {
                        cause = ((ModuleProcessorException) (Object) e).getCause();
                    } else if (e instanceof ModuleException) {
                        ModuleException modex = (ModuleException) e;
                        
                        modExErrorCode     = modex.getErrorCode();
                        modExErrorCategory = modex.getErrorCategory();
                        modExErrorSource   = modex.getErrorSource();
                        
                        cause = ((ModuleException) e).getCause();
                    } else if (e instanceof MessagingException) {
                        MessagingException mex = (MessagingException) e;
                        
                        modExErrorCode     = mex.getErrorCode();
                        modExErrorCategory = mex.getErrorCategory();
                        modExErrorSource   = mex.getErrorSource();
                        
                        cause = ((MessagingException) e).getCause();
                    } else {
                        cause = e;
                    }
                    
                    // Example: a ModuleException with code "X" and no cause becomes a plain
                    // Exception with the same message, while "X" stays in modExErrorCode for the
                    // wrapping below.
                    if (cause == null) {
                        cause = new Exception(e.getMessage());
                    }
                }
                
                // check whether delivery to module processor was successfull
                if (cause !=  null) {
                    
                    // check the cause class name for logging purposes
                    //
                    TRACE.debugT(SIGNATURE, "Cause class: {0}", new Object [] {cause.getClass().getName()});
                    
                    // get exception message to generate audit log
                    //
                    String exceptionMessage = null;
                    // For the audit text, the message of a nested exception is preferred over the
                    // outer message.
                    if (cause instanceof MessagingException) {
                        if (((MessagingException)cause).getNestedException() != null) {
                            exceptionMessage = ((MessagingException)cause).getNestedException().getMessage();
                        } else {
                            exceptionMessage = ((MessagingException)cause).getMessage();
                        }
                    } else {
                        exceptionMessage = cause.getMessage();
                    }
                    
                    try {
                        // The channel is non-null here, since lookup errors were thrown before the
                        // module processor call. The cause is passed as a parameter of the error
                        // status.
                        MonitoringManagerFactory.getInstance().getMonitoringManager().
                        reportProcessStatus(
                            channel.getAdapterNamespace(),
                            channel.getAdapterType(), 
                            ChannelDirection.RECEIVER,
                            ProcessState.ERROR,
                              "AFW_PROCESS_ERROR",
                            new Object [] {cause},
                            ProcessContextFactory.getInstance().
                                createProcessContext (
                                    ProcessContextFactory.getParamSet().
                                        message(requestMessage).channel(channel)));
                    } catch (AdminRuntimeException e) {
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE, e);
                    }
                    
                    // The audit entry carries the exception message chosen above.
                    Audit.addAuditLogEntry(msgKey,AuditLogStatus.ERROR,"AFW_ERROR",new Object[]{exceptionMessage});

                    MessagingException me;
                    
                    // A MessagingException cause is rethrown itself after two remappings: the
                    // general code becomes DELIVERY_ERROR, and the messaging-system category
                    // becomes the adapter engine category.
                    if (cause instanceof MessagingException) {
                        me =  (MessagingException)cause;
                        
                        // map general errors of the messaging system to delivery errors of the adapter engine
                        if (me.getErrorCode() != null && me.getErrorCode().equals(ERROR_CODE)) {
                            me.setErrorCode(DELIVERY_ERROR);
                        }
                        if (me.getErrorCategory() != null && me.getErrorCategory().equals("XI_J2EE_MESSAGING_SYSTEM")) {
                            me.setErrorCategory(ERROR_CATEGORY);
                        }
                        
                        TRACE.throwing(SIGNATURE,me);
                        
                        throw me;
                        
                    } else if (cause instanceof Exception) {
                        // Wraps the cause, keeping any saved module or messaging error data.
                        // Example: module code "X" with no category gives category
                        // XI_J2EE_ADAPTER_ENGINE, code "X" and source XI_J2EE_ADAPTER_ENGINE.
                        me = new MessagingException((Exception) cause );
                        
                        // keep the error data of a module or messaging exception, if any
                        String errcat = (modExErrorCategory == null) ? ERROR_CATEGORY : modExErrorCategory;
                        String errcod = (modExErrorCode     == null) ? DELIVERY_ERROR : modExErrorCode;
                        String errsrc = (modExErrorSource   == null) ? ERROR_CATEGORY : modExErrorSource;
                        
                        me.setErrorCategory(errcat);
                        me.setErrorCode(errcod);
                        me.setErrorSource(errsrc);
                        
                        TRACE.throwing(SIGNATURE,me);
                        
                        throw me;
                    } else {
                        // Reached for a Throwable that is not an Exception, such as an Error; only
                        // its message is kept, with the same defaults for the error data.
                        me = new MessagingException(cause.getMessage());
                        
                        String errcat = (modExErrorCategory == null) ? ERROR_CATEGORY : modExErrorCategory;
                        String errcod = (modExErrorCode     == null) ? DELIVERY_ERROR : modExErrorCode;
                        String errsrc = (modExErrorSource   == null) ? ERROR_CATEGORY : modExErrorSource;
                        
                        me.setErrorCategory(errcat);
                        me.setErrorCode(errcod);
                        me.setErrorSource(errsrc);
                        
                        TRACE.throwing(SIGNATURE,me);
                        
                        throw me;
                    }
                    
                } else {
                    // Reached only when the module processor call returned normally.
                    TRACE.debugT(SIGNATURE, "Cause class was null (not set)" );
                }
                
                // Every other channel gets an OK end status. Monitoring failures are traced only,
                // as before.
                try {
                    // no process end is reported here for BC and Marketplace channels of the SAP adapter namespace
                    if (!(("http://sap.com/xi/XI/System".equals(channel.getAdapterNamespace())) && 
                            (("BC").equals(channel.getAdapterType()) || ("Marketplace".equals(channel.getAdapterType()))))) {
                        MonitoringManagerFactory.getInstance().getMonitoringManager().
                            reportProcessStatus(
                                channel.getAdapterNamespace(), 
                                channel.getAdapterType(),
                                ChannelDirection.RECEIVER, 
                                ProcessState.OK,
                                "AFW_PROCESS_END",
                                ProcessContextFactory.getInstance().
                                    createProcessContext(
                                        ProcessContextFactory.getParamSet().
                                            message(requestMessage).channel(channel)));
                    }
                } catch (AdminRuntimeException e) {
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.catching(SIGNATURE, e);
                }

                // A null response means the exchange has no synchronous reply, so nothing more is
                // done.
                if ( (response != null) ) {
                    // The principal data is cast to Message; a null principal is skipped below.
                    Message responseMessage = (Message) response.getPrincipalData();

                    if (responseMessage != null) {
                        try {
                            // The connection name is derived from the channel. The finally block
                            // flushes the audit log of the response even when handling throws.
                            handleResponseMessage(requestMessage, isXIMessage, outBinding, buildAdapterConnectionNameForChannel(channel), responseMessage);
                        } finally {
                            flushAuditLogsForResponseIfRequired(responseMessage);
                        }
                    }
                }
            }

        } finally {
            // Runs on every exit from the try block, so thread-bound lookup and scenario state
            // never outlive one message.
            cleanupContexts(requestMessage);
            
            if(dsrPassportRestored){
                // Removes only a passport that this call restored.
                MessagingSystem.getResources().removeDSRPassport();
            }
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.exiting(SIGNATURE);
    }

    /**
     * Binds a lookup context for the sender agreement to the current thread and registers scenario
     * properties under the message id. The message must be an AbstractMessage, or the cast fails
     * before anything is registered.
     */
    protected final void prepareLookupContexts(Message requestMessage) {
        // create lookup context and set it on the thread
        LookupContextManager.setLookupContext(((AbstractMessage)requestMessage).getSenderAgreementObjectId());
        
        // create scenario properties and register them for current thread specific message ID
        ScenarioProperties scenarioProps = null;
        
        // unregistering scenario properties must happen in finally block
        if (LookupContextManager.getLookupContext() != null && LookupContextManager.getLookupContext().isAllInOneScenario()){
            // All-in-one scenarios build their properties from the sender agreement id of the
            // bound context; any other case, including a null context, gets classic properties.
            scenarioProps = ScenarioFactory.getInstance().
                    createAllInOneScenarioProperties(LookupContextManager.getLookupContext().getSenderAgreementObjectId());            
        } else {
            scenarioProps = ScenarioFactory.getInstance().createClassicScenarioProperties();  
        }
        // cleanupContexts unregisters under the same message id, so the id must not change between
        // the two calls.
        ScenarioFactory.getInstance().getScenarioManager().registerOutboundRuntimeScenario(requestMessage.getMessageId(), scenarioProps);
        
        if (requestMessage.getDeliverySemantics() == DeliverySemantics.BestEffort) {
            // The interface determination id is bound only for best-effort messages.
            LookupContextManager.setInterfaceDeterminationObjectId(((AbstractMessage)requestMessage).getInterfaceDeterminationObjectId());
        }
        
    }

    /**
     * Pairs with prepareLookupContexts and clears both kinds of thread-bound state that it set.
     */
    protected final void cleanupContexts(Message requestMessage) {
        LookupContextManager.clearLookupContext();
        ScenarioFactory.getInstance().getScenarioManager().unregisterOutboundRuntimeScenario(requestMessage.getMessageId());
    }

    
    /**
     * Flushes only for a TransportableMessage whose processing features are non-null and include
     * LOGGING; any other response is left unchanged.
     */
    private void flushAuditLogsForResponseIfRequired(Message responseMessage) {
        // Flush the audit logs for the synchronous response message if the 'logging'
        // feature is enabled for the message.
        if (responseMessage instanceof TransportableMessage) {
            TransportableMessage tmsg = (TransportableMessage) responseMessage;

            if ((tmsg.getMessageProcessingFeatures() != null) 
                    && tmsg.getMessageProcessingFeatures().isFeatureSet(MessageProcessingFeature.LOGGING)) {

                Audit.flushAuditLogEntries(responseMessage.getMessageKey());
            }
        }
    }

    /**
     * A response that reports a detected duplicate is dropped. Otherwise an XI response outside
     * PCK mode gets its message class corrected, is virus-scanned, validated, mapped, then scanned
     * and validated again, and is finally sent over a messaging connection.
     */
    protected final void handleResponseMessage(Message reqMsg, boolean isReqXiMsg, Binding outBinding, String adapterConnectionName, Message respMsg)
            throws MessagingException, RoutingException, ConfigException {
        String SIGNATURE = "handleResponseMessage(Message, boolean, Binding, String, Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            // The binding is dereferenced for the trace only when path tracing is enabled.
            TRACE.entering(SIGNATURE, new Object[]{reqMsg.getMessageId(), isReqXiMsg, outBinding.getObjectId(), adapterConnectionName, respMsg.getMessageId()});
        }
        // response messages reporting a detected duplicate are not sent back
        ErrorInfo error = respMsg.getErrorInfo();
        // The duplicate check reads the "ErrorCode" attribute of the error info; in that case
        // nothing is sent back.
        if (error != null && "DUPLICATE_DETECTED".equals(error.getAttribute("ErrorCode"))) {
            TRACE.infoT(SIGNATURE, "Got duplicte error message {0} to message {1} from ModuleProcessor, ignoring...", new Object[]{reqMsg.getMessageId(), respMsg.getMessageId()});
        } else {
            TRACE.infoT(SIGNATURE, "Got response message {0} to message {1} from ModuleProcessor, sending back to XI RA...",
                    new Object[]{reqMsg.getMessageId(), respMsg.getMessageId()});

            // In PCK mode, and for responses that are not XI messages, the response is sent
            // without class correction, scanning, validation or mapping.
            if (XIAdapter.isPCK() == false) {
                if (respMsg instanceof XIMessage) {
                    try {
                        XIMessage xiResponseMessage = (XIMessage) respMsg;

                        // a response message must have the message class 'Application Response'
                        if (xiResponseMessage.getMessageClass() == MessageClass.APPLICATION_MESSAGE) {

                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, "Incorrect message-class: {0} for response-message. Switching message-class to {1}.", new Object[]{
                                        xiResponseMessage.getMessageClass(), MessageClass.APPLICATION_RESPONSE});
                            }
                            // Example: a response with the class APPLICATION_MESSAGE leaves with
                            // APPLICATION_RESPONSE; other classes are not changed.
                            xiResponseMessage.setMessageClass(MessageClass.APPLICATION_RESPONSE);
                        } else if (xiResponseMessage.getMessageClass() == MessageClass.APPLICATION_ERROR) {
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE, "ApplicationError in response-message. Triggering alert.");
                            }
                            // An application error response raises an alert and is still processed
                            // and sent like any other response.
                            XIAlert.create(xiResponseMessage);
                        }

                        // This is the context bound by prepareLookupContexts. When it is null, the
                        // scan is treated as not all-in-one with a null sender agreement id.
                        LookupContext ctx = LookupContextManager.getLookupContext();
                        // The same scanner instance serves both the scan before mapping and the
                        // scan after it.
                        SyncMessageResponseVirusScan virusScan = new SyncMessageResponseVirusScan(xiResponseMessage, (ctx != null ? ctx.isAllInOneScenario() : false),
                                (ctx != null ? ctx.getSenderAgreementObjectId() : null), outBinding);
                        
                        // scan the payload before mapping
                        virusScan.scanSyncReponseBeforeMapping();

                        // validate the response payload
                        XMLValidationSyncResponse res = new XMLValidationSyncResponse("VI", 0);
                        // The same validator runs here on the unmapped payload and again after
                        // mapping.
                        res.process(null, xiResponseMessage, null);
                        
                        if (ctx != null && ctx.isAllInOneScenario()) {
                            // create audit log for response message before mapping
                            getResponseMappingLogger().logMessageBeforeResponseMapping(xiResponseMessage, ctx.getAllInOneObjectId(),
                                    adapterConnectionName);
                            
                             // copy headers from request to reponse message
                             if (isReqXiMsg) {
                                 // Headers are copied from request to response only in all-in-one
                                 // scenarios and only when the request is an XI message.
                                 MessageHeaderCopyUtil.copyHeaders((XIMessage) reqMsg, xiResponseMessage, TRACE);
                             }
                        }
                        
                        // execute response mapping if required
                        try {
                            // Mapping runs after the first scan and validation. A MappingException
                            // is logged for all-in-one scenarios and rethrown to the handler
                            // below.
                            MappingService.getInstance().executeMapping(xiResponseMessage);
                            
                        } catch (MappingException me) {
                            if (ctx != null && ctx.isAllInOneScenario()) {
                                getResponseMappingLogger().logMessageOnResponseMappingError(xiResponseMessage, ctx.getAllInOneObjectId(),
                                        adapterConnectionName);
                                
                            }
                            // Rethrown so the outer handler converts it to a MessagingException in
                            // category MAPPING.
                            throw me;
                        }
                        
                        // scan the payload after mapping
                        virusScan.scanSyncReponseAfterMapping();
                        
                        // Validation of the mapped payload, after the second virus scan.
                        res.process(null, xiResponseMessage, null);
                        
                    } catch (MappingException e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Error encountered while executing mapping for message {0}: {1}", new Object[]{respMsg.getMessageKey(), e});

                        // Any mapping failure leaves as a MessagingException with code GENERAL and
                        // category MAPPING, and no response is sent.
                        MessagingException me = new MessagingException("Error encountered while executing mapping: " + e, e);

                        me.setErrorCode("GENERAL");
                        me.setErrorCategory("MAPPING");

                        throw TRACE.throwing(SIGNATURE, me);
                    } 
                }
            }
            // Sending is reached for every response that is not a duplicate, whether or not it was
            // processed above.
            try {
                TRACE.infoT(SIGNATURE, "Use XI AF MS connection {0} to send the response back.", new Object[]{adapterConnectionName});

                Connection connection = null;
                try {
                    // The channel-specific connection is tried first. Any exception, or a null
                    // connection, leads to the default connection named by CONNECTION_NAME.
                    connection = getConnectionFactory().createConnection(adapterConnectionName);

                    if (connection == null) {
                        throw new ModuleException("XI AF MS returned null as connection", new NullPointerException());
                    }

                } catch (Exception e) {
                    TRACE.errorT(SIGNATURE, "Start of XI AF MS connection {0} to send this message failed. Exception: {1}. Try to use default connection {2}", new Object[]{
                            adapterConnectionName, e.toString(), CONNECTION_NAME});

                    // Failures of the default connection are not caught here and go on to the
                    // outer handler.
                    connection = getConnectionFactory().createConnection(CONNECTION_NAME);

                    if (connection == null) {
                        throw new ModuleException("XI AF MS returned null as connection", new NullPointerException());
                    }
                }

                TRACE.debugT(SIGNATURE, "XI AF MS connection {0} created.", new Object[]{connection.getName()});

                // On success the response goes back through the chosen connection.
                connection.send(respMsg);
            } catch (Exception e) {

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Couldn''t deliver sync response message to XI RA, due to {0}", new Object[]{e.getMessage()});

                // A MessagingException is rethrown after mapping the messaging-system category to
                // the adapter engine category; any other exception is wrapped with GENERAL_ERROR.
                if (e instanceof MessagingException) {
                    MessagingException me = (MessagingException) e;

                    if (me.getErrorCode() != null && me.getErrorCode().equals(ERROR_CODE)) {
                        me.setErrorCode(ERROR_CODE);
                    }
                    if (me.getErrorCategory() != null && me.getErrorCategory().equals("XI_J2EE_MESSAGING_SYSTEM")) {
                        me.setErrorCategory(ERROR_CATEGORY);
                    }

                    throw me;
                }

                MessagingException de = new MessagingException("Couldn''t deliver sync response message to XI RA, due to "
                        + e.getMessage(), e);
                // The wrapped exception keeps the original as its cause.
                de.setErrorCategory(ERROR_CATEGORY);
                de.setErrorCode(ERROR_CODE);

                throw de;
            }
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Example: adapter type "File" with namespace "ns" gives the connection name "File_ns".
     */
    protected String buildAdapterConnectionNameForChannel(Channel channel) {
        return channel.getAdapterType() + "_" + channel.getAdapterNamespace();
    }

    /**
     * Exception callback method
     * @param exception The exception caused
     */

    public void onException(DeliveryException exception) {
        
        // Delivery failures reported through this callback are only traced; nothing is retried or
        // rethrown here.
        String SIGNATURE = "onException(DeliveryException)";
        
        TRACE.entering(SIGNATURE, new Object[]{exception});
        
        // Traces the id of the failed message together with the exception text.
        TRACE.errorT(SIGNATURE,"Delivery failed for message with id {0} due to {1}.", new Object[]{ exception.getMessageInErrorId(), exception.toString() });

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * SessionBean method
     * @param context the given MessageDrivenContext
     */
    public void setMessageDrivenContext(MessageDrivenContext context) {

        // Like the other lifecycle callbacks below, this one only traces entry and exit.
        String SIGNATURE = "setMessageDrivenContext(MessageDrivenContext)";

        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * SessionBean method.
     */
    public void ejbRemove() {

        String SIGNATURE = "ejbRemove()";

        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * SessionBean method.
     * @exception EJBException on any error during activation
     */
    public void ejbActivate() throws EJBException {

        String SIGNATURE = "ejbActivate()";

        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * SessionBean method.
     * @exception EJBException on any error during passivation
     */
    public void ejbPassivate() throws EJBException {

        String SIGNATURE = "ejbPassivate()";

        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * SessionBean method.
     * @param sessionContext the given SessionContext
     * @exception EJBException on any error during processing
     */
    public void setSessionContext(SessionContext sessionContext) throws EJBException {

        String SIGNATURE = "setSessionContext(SessionContext)";

        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Returns true only for an AbstractMessage that reports itself as an acknowledgement. A failed
     * cast or any other exception gives false.
     */
    private boolean isAck(Message message) {
        
        String SIGNATURE = "isAck(Message)";
                
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.entering(SIGNATURE, new Object[]{message});
        
        boolean isAck = false;
        try {
            // A null message makes isAck throw, which the catch below turns into false.
            AbstractMessage xiMessage = (AbstractMessage)message;
            if(xiMessage.isAck()){
                isAck = true;
            }
        } catch (Exception e) {
            // do nothing - proceed with the default false value
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.exiting(SIGNATURE, new Boolean(isAck));
        
        return isAck;
    }
    
    /**
     * Passes an acknowledgement to the module bound under the message's ack destination name,
     * within a module context for the channel id "ACK_CHANNEL". Failures are converted to
     * MessagingException the same way as module processor failures in onMessage.
     */
    private void dispatchAck(Message message) throws MessagingException {
        
        String SIGNATURE = "dispatchAck(Message)";
                
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.entering(SIGNATURE, new Object[]{message});
        
        Throwable cause = null;
        try {
            AbstractMessage xiMessage = (AbstractMessage)message;
            // The ack destination is used directly as the JNDI name of the module home.
            String jndiName = xiMessage.getAckDestination();
            
            InitialContext initialContext = new InitialContext();
            ModuleLocalHome moduleLocalHome = (ModuleLocalHome)initialContext.lookup(jndiName);
            // A new module instance is created for each acknowledgement.
            ModuleLocal moduleLocal = moduleLocalHome.create();
            
            ModuleData moduleData = new ModuleData();
            moduleData.setPrincipalData(message);

            // The fixed channel id "ACK_CHANNEL" stands for the channel in this context; the
            // second argument is null.
            ModuleContext context = new ModuleContextImpl("ACK_CHANNEL", null);
            moduleLocal.process(context, moduleData);
            
        } catch (Exception e) {
            
            TRACE.catching(SIGNATURE, e);
            // When a processor or module exception has no cause, a plain exception carrying the
            // original message stands in, so the failure is still reported below.
            if ((Object) e instanceof ModuleProcessorException) {
                cause = ((ModuleProcessorException) (Object) e).getCause();
            } else if (e instanceof ModuleException) {
                cause = ((ModuleException) e).getCause();
            } else {
                cause = e;
            }
            if (cause == null) {
                cause = new Exception(e.getMessage());
            }
            TRACE.debugT(SIGNATURE, "Cause class: {0}", new Object [] {cause.getClass().getName()});
        }
        
        // The cause is non-null whenever the try block threw, because of the fallback above.
        if (cause !=  null) {
            // A MessagingException cause is rethrown itself, with the messaging-system category
            // remapped to the adapter engine category.
            if (cause instanceof MessagingException) {
                MessagingException me = (MessagingException)cause;

                if (me.getErrorCode() != null && me.getErrorCode().equals(ERROR_CODE)){
                    me.setErrorCode(ERROR_CODE);
                }
                if (me.getErrorCategory() != null && me.getErrorCategory().equals("XI_J2EE_MESSAGING_SYSTEM")){
                    me.setErrorCategory(ERROR_CATEGORY);
                }

                TRACE.throwing(SIGNATURE,me);

                throw me;
                    
            } else if (cause instanceof Exception) {
                // Any other Exception is wrapped with the adapter engine category and the general
                // code. A cause that is not an Exception matches neither branch, so the method
                // returns without throwing.
                MessagingException me = new MessagingException((Exception) cause );

                me.setErrorCategory(ERROR_CATEGORY);
                me.setErrorCode(ERROR_CODE);

                TRACE.throwing(SIGNATURE,me);

                throw me;
            }
        }
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.exiting(SIGNATURE);
    } 
}
