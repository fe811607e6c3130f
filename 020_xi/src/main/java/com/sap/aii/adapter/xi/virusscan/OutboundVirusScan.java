/*
 * Decides, for each outbound XI message, whether to run a virus scan based on the receiver side,
 * and runs it when needed. process hands the message to doScanXIMessage, which reads a
 * VirusScanConfiguration through getVirusScanConfiguration. That method first finds the receiver
 * agreement ID through the message's interface determination, then loads the Binding for it. For
 * an agreement of flavour TO_RECVAGREEMENT, it swaps in the ICO receiver agreement and stores it
 * in the context map. Each lookup failure is turned into a VirusScannerException. Only an explicit
 * ENABLED configuration leads to a scan; the global switch is not consulted.
 */
package com.sap.aii.adapter.xi.virusscan;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper;
import com.sap.aii.adapter.xi.virusscan.config.VirusScanConfiguration;
import com.sap.aii.adapter.xi.virusscan.config.VirusScannerSettingsProvider;
import com.sap.aii.adapter.xi.virusscan.config.XIAdapterVirusScannerSettingProvider;
import com.sap.aii.adapter.xi.virusscan.operations.BasicVirusScanOperations;
import com.sap.aii.adapter.xi.virusscan.util.BindingProvider;
import com.sap.aii.adapter.xi.virusscan.util.DefaultBindingProvider;
import com.sap.aii.adapter.xi.virusscan.util.InterfaceDeterminationResolver;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;
import com.sap.tc.logging.Severity;

import java.util.Map;

/**
 * XI adapter Outbound virus scan processing block.
 */

public class OutboundVirusScan extends BaseProcessingBlock {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/virusscan/OutboundVirusScan.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

    private BasicVirusScanOperations virusScanOperations = null;

    private VirusScannerSettingsProvider virusScannerSettings = null;

    private BindingProvider bindingProvider = null;

    private InterfaceDeterminationResolver interfaceDeterminationResolver = null;

    /**
     * The default resolver is an anonymous class that forwards both of its calls to the static
     * InterfaceDeterminationHelper methods.
     */
    public OutboundVirusScan(String name, int mode) {
        this(name,
             mode,
             new BasicVirusScanOperations(),
             new XIAdapterVirusScannerSettingProvider(),
             new DefaultBindingProvider(),
             new InterfaceDeterminationResolver(){

				@Override
				public InterfaceDetermination resolveInterfaceDetermination(XIMessage xiMessage) throws RoutingException, ConfigException {
					return InterfaceDeterminationHelper.resolveInterfaceDeterminationObject(xiMessage);
				}

				@Override
				public String retrieveReceiverConnectivityId(InterfaceDetermination ifDet, String ifName, String ifNamespace) throws RoutingException {
					return InterfaceDeterminationHelper
					        .retrieveReceiverConnectivityId(ifDet, ifName, ifNamespace);
				}
            });
    }

    /**
     * Any null collaborator, the resolver included, is rejected with IllegalArgumentException, so
     * later methods use the fields without null checks.
     */
    public OutboundVirusScan(String name, int mode, BasicVirusScanOperations bsvo, VirusScannerSettingsProvider vssp, BindingProvider bp, InterfaceDeterminationResolver idr) {
        super(name, mode);
        if (bsvo == null || vssp == null || bp == null || idr == null){
            throw new IllegalArgumentException("BasicVirusScanOperations and VirusScannerSettingsProvider must not be null");
        }
        this.virusScanOperations = bsvo;
        this.virusScannerSettings = vssp;
        this.bindingProvider = bp;
        this.interfaceDeterminationResolver = idr;
    }

    public TransportableMessage[] process(Services services, TransportableMessage message, Map<String, Object> context) throws MessagingException {
        final String SIGNATURE = "process(Services, TransportableMessage, Map<String, Object>)"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)){
            TRACE.entering(SIGNATURE, new Object[] { services, message, context });
        }

        // Input that is not an XIMessage fails the cast. A VirusScannerException from the
        // agreement lookups leaves process before any scan runs.
        if (doScanXIMessage((XIMessage) message, context)) {
            virusScanOperations.performVirusScanOnMessage(message, virusScannerSettings);
        }

        // Whether scanned or not, the same message continues as the sole element of the result.
        TransportableMessage[] result = new TransportableMessage[] { message };
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, result) : result;
    }

    /**
     * Determines whether the virus scan ApplicationService has to be called or not.
     * @param xiMsg
     * @return true or false
     * @throws VirusScannerException
     */
    private boolean doScanXIMessage(final XIMessage xiMsg, final Map<String, Object> context) throws VirusScannerException {
        final String SIGNATURE = "doScanXIMessage(XIMessage, Map<String, Object>)"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{xiMsg, context});
        }
        switch (getVirusScanConfiguration(xiMsg, context))
        {
        // USE_GLOBAL falls through to DISABLED here, so the settings provider's global switch is
        // never read on this path. Only ENABLED on the receiver agreement triggers a scan.
        case USE_GLOBAL:
        case DISABLED:
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, false) : false; // scan not needed
        case ENABLED:
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, true) : true; // scan needed
        default:
            // should never happen, but if it does it is likely the scan is not wanted...
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, false) : false;
        }
    }

    /**
     * Inspect the VirusScanConfiguration of xiMsg
     * @param xiMsg
     * @param context
     * @return VirusScanConfiguration
     * @throws VirusScannerException
     */
    private VirusScanConfiguration getVirusScanConfiguration(final XIMessage xiMsg, final Map<String, Object> context) throws VirusScannerException {
        final String SIGNATURE = "getVirusScanConfiguration(XIMessage, Map<String, Object>)"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{xiMsg, context});
        }

        // The ID must be resolved before the Binding. Both helpers throw instead of returning
        // null, so receiverAgreement is non-null below.
        String receiverAgreementId = resolveReceiverAgreementId(xiMsg);
        Binding receiverAgreement = resolveReceiverAgreement(receiverAgreementId);

        // The cast requires the BindingProvider to return a BindingImpl; any other Binding
        // implementation fails here with ClassCastException.
        if (BindingImpl.Flavour.TO_RECVAGREEMENT == ((BindingImpl)receiverAgreement).getFlavour()) {
            // here we know that we deal with Intermediate/Integrated ICO,
            // so we simply resolve the resulting RICO receiver agreement
            try {
                // Replaces the agreement with the ICO receiver agreement and stores it in the
                // shared context map. A MessagingException from either call becomes a
                // VirusScannerException that keeps the original as its cause.
                receiverAgreement = ICOHelper.getIcoReceiverAgreement(xiMsg, context);
                ICOHelper.storeRicoReceiverAgreementInContext(context, receiverAgreement);
            } catch (MessagingException me) {
                TRACE.catching(SIGNATURE, me);
                TRACE.errorT(SIGNATURE, "Cannot find receiver agreement for determining the VirusScanConfiguration due to: {0}",
                    new Object[] { me.getMessage() });
                throw TRACE.throwing(SIGNATURE, new VirusScannerException("Unable to get VirusScanConfiguration because receiver agreement could not be determined.", me));
            }
        }
        // determine the VirusScanConfiguration property from the receiver agreement
        VirusScanConfiguration config = virusScanOperations.getVirusScanConfigurationFromBinding(receiverAgreement);
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, config) : config;
    }

    private String resolveReceiverAgreementId(XIMessage xiMsg) throws VirusScannerException
    {
        final String SIGNATURE = "resolveReceiverAgreementId(XIMessage)";
        if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[]{xiMsg});
                
        InterfaceDetermination ifDet = null;
        // A MessagingException from the resolver is logged and rethrown as a VirusScannerException
        // that keeps it as the cause.
        try {
            ifDet = interfaceDeterminationResolver.resolveInterfaceDetermination(xiMsg);
        } catch (MessagingException me) {
        	TRACE.catching(SIGNATURE, me);
        	TRACE.errorT(SIGNATURE, "Cannot retrieve InterfaceDetermination to find receiver agreement for determining the VirusScanConfiguration due to: {0}",
        	  new Object[] { me.getMessage() });
        	throw TRACE.throwing(
        	  SIGNATURE,
        	  new VirusScannerException(
        	    "Unable to get VirusScanConfiguration because receiver agreement could not be determined.",
        	    me));
        }
        // A null determination is an error rather than a reason to skip the scan.
        if (ifDet == null) {
            throw TRACE.throwing(
              SIGNATURE, 
              new VirusScannerException("Interface Determination unavailable but needed for evaluation of the virus scan configuration"));
        }

        // The connectivity ID stored on the determination is preferred. Only when it is missing is
        // it looked up by the message's interface name and namespace.
        String recvAgreementId = ifDet.getReceiverConnectivityId();
    	if (recvAgreementId == null)
    	{
    	    try {
        	    recvAgreementId = interfaceDeterminationResolver.retrieveReceiverConnectivityId(
        	            ifDet, xiMsg.getInterfaceName(), xiMsg.getInterfaceNamespace());
    	    } catch (MessagingException me) {
    	    	TRACE.catching(SIGNATURE, me);
    	    	TRACE.errorT(SIGNATURE, "Cannot retrieve ReceiverConnectivityId to find receiver agreement for determining the VirusScanConfiguration due to: {0}",
    	    	  new Object[] { me.getMessage() });
    	    	throw TRACE.throwing(
    	    	  SIGNATURE,
    	    	  new VirusScannerException(
    	    	    "Unable to get VirusScanConfiguration because receiver agreement could not be determined.",
    	    	    me));
    	    }
    	}
    	// Checked again after the fallback, because the lookup may also come back null.
    	if (recvAgreementId == null) {
            throw TRACE.throwing(
              SIGNATURE, 
              new VirusScannerException("ReceiverConnectivityId unavailable but needed for evaluation of the virus scan configuration"));
    	}
    	return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, recvAgreementId) : recvAgreementId;
    }

    private Binding resolveReceiverAgreement(String receiverAgreementId) throws VirusScannerException
    {
        final String SIGNATURE = "resolveReceiverAgreement(String)";
        if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] { receiverAgreementId });
        Binding receiverAgreement = null;

        try {
            // A CPAException is replaced by a VirusScannerException without a cause; its message
            // is kept only in the error trace.
            receiverAgreement = bindingProvider.getBindingById(receiverAgreementId);
        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            TRACE.errorT(SIGNATURE, "Cannot retrieve receiver agreement to determine VirusScanConfiguration, due to: {0}",
                new Object[] { cpae.getMessage() });
            throw TRACE.throwing(
                SIGNATURE,
                new VirusScannerException(
                    "Unable to get VirusScanConfiguration because receiver agreement is not available"));
        }

        // An ID that resolves to no binding is treated as a failure as well.
        if (receiverAgreement == null) {
            throw TRACE.throwing(
                SIGNATURE,
                new VirusScannerException(
                    "Receiver Agreement unavailable but needed for evaluation of the virus scan configuration"));
        }
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, receiverAgreement) : receiverAgreement;
    }
}
