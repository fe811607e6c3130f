/*
 * Decides, for each inbound XI message passing through the messaging stage, whether a virus scan
 * must run, and runs it when needed. process casts the message to XIMessage and asks
 * doScanXIMessage, which gets a VirusScanConfiguration from getVirusScanConfiguration. That method
 * takes the sender agreement Binding from the context map or, failing that, looks it up by the
 * message's sender agreement ID through resolveSenderAgreement. The three injected collaborators
 * are shared by all calls: BasicVirusScanOperations reads the configuration from the binding and
 * performs the scan, the settings provider supplies the global switch, and the BindingProvider
 * resolves IDs. Scanned or not, the message is passed on as a one-element array.
 */
package com.sap.aii.adapter.xi.virusscan;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.virusscan.config.VirusScanConfiguration;
import com.sap.aii.adapter.xi.virusscan.config.VirusScannerSettingsProvider;
import com.sap.aii.adapter.xi.virusscan.config.XIAdapterVirusScannerSettingProvider;
import com.sap.aii.adapter.xi.virusscan.operations.BasicVirusScanOperations;
import com.sap.aii.adapter.xi.virusscan.util.BindingProvider;
import com.sap.aii.adapter.xi.virusscan.util.DefaultBindingProvider;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;
import com.sap.tc.logging.Severity;

import java.util.Map;

/**
 * XI Inbound VirusScan processing block.
 */

public class InboundVirusScan extends BaseProcessingBlock
{
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/virusscan/InboundVirusScan.java#1 $";

    /**
     * Each method logs entry and exit through this trace only when PATH severity is enabled;
     * otherwise the value is returned directly.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    private BasicVirusScanOperations virusScanOperations = null;

    private VirusScannerSettingsProvider virusScannerSettings = null;

    private BindingProvider bindingProvider = null;

    /**
     * Wires the default collaborators; the five-argument constructor takes them from the caller
     * instead.
     */
    public InboundVirusScan(String name, int mode)
    {
        this(name, mode, new BasicVirusScanOperations(),
            new XIAdapterVirusScannerSettingProvider(),
            new DefaultBindingProvider());
    }

    /**
     * Rejects a null for any of the three collaborators with IllegalArgumentException, so the
     * other methods use the fields without null checks.
     */
    public InboundVirusScan(String name, int mode, BasicVirusScanOperations bsvo,
        VirusScannerSettingsProvider vssp, BindingProvider bp)
    {
        super(name, mode);
        if (bsvo == null || vssp == null || bp == null){
            throw new IllegalArgumentException("BasicVirusScanOperations and VirusScannerSettingsProvider must not be null");
        }
        this.virusScanOperations = bsvo;
        this.virusScannerSettings = vssp;
        this.bindingProvider = bp;
    }

    public TransportableMessage[] process(Services services, TransportableMessage message,
        Map<String, Object> context) throws MessagingException {
        final String SIGNATURE = "process(Services, TransportableMessage, Map<String, Object>)"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] { services,
            message, context });

        // The cast fails with ClassCastException for any message that is not an XIMessage. A
        // VirusScannerException raised while resolving the configuration leaves process before the
        // scan and before the result is built.
        if (doScanXIMessage((XIMessage) message, context)) {
            virusScanOperations.performVirusScanOnMessage(message, virusScannerSettings);
        }

        // The same message object is returned whether or not it was scanned; the block neither
        // drops it nor splits it.
        TransportableMessage[] result = new TransportableMessage[] { message };
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE,
            result) : result;
    }

    /**
     * Determines whether the virus scan ApplicationService has to be called or not.
     *
     * @param xiMsg
     * @return true or false
     * @throws VirusScannerException
     */
    private boolean doScanXIMessage(final XIMessage xiMsg,
        final Map<String, Object> context) throws VirusScannerException
    {
        final String SIGNATURE = "doScanXIMessage(XIMessage, Map<String, Object>)"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { xiMsg, context });
        }
        // Maps the configuration to a yes or no: USE_GLOBAL defers to the global switch in the
        // settings provider, while DISABLED and ENABLED are fixed answers.
        switch (getVirusScanConfiguration(xiMsg, context))
        {
        case USE_GLOBAL:
            boolean globalActive = virusScannerSettings.isVirusScanGlobalActive();
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE,
                globalActive) : globalActive;
        case DISABLED:
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, false)
                : false; // scan not needed
        case ENABLED:
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, true) : true; // scan needed
        default:
            // should never happen, but if it does it is likely the scan is not wanted...
            return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, false)
                : false;
        }
    }

    /**
     * Inspect the VirusScanConfiguration of xiMsg
     *
     * @param xiMsg
     * @return VirusScanConfiguration
     * @throws VirusScannerException
     */
    private VirusScanConfiguration getVirusScanConfiguration(final XIMessage xiMsg,
        final Map<String, Object> context) throws VirusScannerException
    {
        final String SIGNATURE = "getVirusScanConfiguration(XIMessage, Map<String, Object>)";
        if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] { xiMsg, context });

        // A Binding stored under the key binding in the context takes precedence over any lookup;
        // the value must be a Binding, or the cast throws ClassCastException.
        Binding senderAgreement = (Binding)context.get("binding");
        if(senderAgreement == null){
            String senderAgreementId = xiMsg.getSenderAgreementObjectId();
            // With neither a context binding nor a sender agreement ID there is nothing to read,
            // so the scan is treated as DISABLED rather than as an error.
            if(senderAgreementId == null){
                return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE,
                    VirusScanConfiguration.DISABLED) : VirusScanConfiguration.DISABLED;
            }
            senderAgreement = resolveSenderAgreement(senderAgreementId);
        }

        // determine the VirusScanConfiguration from the sender agreement
        VirusScanConfiguration config =
            virusScanOperations.getVirusScanConfigurationFromBinding(senderAgreement);
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE,
            config) : config;
    }

    /**
     * Reached only when the context held no Binding and the message carried an ID.
     */
    private Binding resolveSenderAgreement(String senderAgreementId) throws VirusScannerException
    {
        final String SIGNATURE = "resolveSenderAgreement(String)";
        if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] { senderAgreementId });
        Binding senderAgreement = null;

        // A CPAException from the lookup is logged and replaced by a VirusScannerException that
        // carries only a fixed text; the CPA message survives only in the error trace.
        try {
            senderAgreement = bindingProvider.getBindingById(senderAgreementId);
        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            TRACE.errorT(SIGNATURE, "Cannot retrieve sender agreement to determine VirusScanConfiguration, due to: {0}",
                new Object[] { cpae.getMessage() });
            throw TRACE.throwing(
                SIGNATURE,
                new VirusScannerException(
                    "Unable to get VirusScanConfiguration because sender agreement is not available"));
        }

        // An ID that resolves to nothing is an error, not a silent skip: once an ID was present,
        // the caller cannot fall back to DISABLED.
        if (senderAgreement == null) {
            throw TRACE.throwing(
                SIGNATURE,
                new VirusScannerException(
                    "Sender Agreement unavailable but needed for evaluation of the virus scan configuration"));
        }
        return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, senderAgreement) : senderAgreement;
    }

}
