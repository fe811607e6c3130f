/*
 * Checks one proxy request message for the need of a virus scan and scans it when required. Each
 * instance is bound to one XIMessage at construction and creates its own BasicVirusScanOperations
 * and settings provider. scanRequestMessage is the only public entry; it runs doScanXIMessage,
 * which takes the VirusScanConfiguration from a message property rather than from an agreement
 * and, for USE_GLOBAL, falls back to the global switch.
 */
package com.sap.aii.adapter.xi.virusscan;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.virusscan.config.VirusScanConfiguration;
import com.sap.aii.adapter.xi.virusscan.config.VirusScannerSettingsProvider;
import com.sap.aii.adapter.xi.virusscan.config.XIAdapterVirusScannerSettingProvider;
import com.sap.aii.adapter.xi.virusscan.operations.BasicVirusScanOperations;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.tc.logging.Severity;

/**
 * Proxies scenario virus scan hook.
 */
public class ProxyInboundVirusScan
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/virusscan/ProxyInboundVirusScan.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Namespace and name together form the MessagePropertyKey read in getVirusScanConfiguration.
     */
    private static final String TEST_PROP_NS = "http://sap.com/xi/XI/Test";
    
    private static final String TEST_PROP_NAME = "JPR_VIRUS_SCAN_ACTIVE";
    
    private BasicVirusScanOperations virusScanOperations = null;

    private VirusScannerSettingsProvider virusScannerSettings = null;

    /**
     * The message to scan. The private methods take it as a parameter that shadows this field, and
     * scanRequestMessage passes the field in.
     */
    private XIMessage xiMsg;

    public ProxyInboundVirusScan(XIMessage msg)
    {
        this.virusScanOperations = new BasicVirusScanOperations();
        this.virusScannerSettings = new XIAdapterVirusScannerSettingProvider();
        xiMsg = msg;
    }

    /**
     * Determines whether the virus scan ApplicationService has to be called or not.
     *
     * @param xiMsg
     * @return true or false
     * @throws VirusScannerException
     */
    private boolean doScanXIMessage(final XIMessage xiMsg) throws VirusScannerException
    {
        final String SIGNATURE = "doScanXIMessage(XIMessage)"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { xiMsg });
        }
        switch (getVirusScanConfiguration(xiMsg))
        {
        // USE_GLOBAL, which also covers every unrecognized property value, is decided by the
        // settings provider's global switch.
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
    private VirusScanConfiguration getVirusScanConfiguration(final XIMessage xiMsg)
        throws VirusScannerException
    {
        final String SIGNATURE = "getVirusScanConfiguration(XIMessage)";
        if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] { xiMsg });

        
        // The property value is a code string. For example, 2 gives ENABLED, 1 gives DISABLED, and
        // an absent, empty or any other value, such as 0, gives USE_GLOBAL.
        String value = xiMsg.getMessageProperty(new MessagePropertyKey(TEST_PROP_NAME, TEST_PROP_NS));

        if (value == null || value.length() == 0) {
            return VirusScanConfiguration.USE_GLOBAL;
        }

        if(value.equals("2")){
            return VirusScanConfiguration.ENABLED;
        }else if(value.equals("1")){
            return VirusScanConfiguration.DISABLED;
        }
        return VirusScanConfiguration.USE_GLOBAL;
        
    }


    public void scanRequestMessage() throws MessagingException {
        final String SIGNATURE = "scanRequestMessage()"; //$NON-NLS-1$
        if (TRACE.beLogged(Severity.PATH)){
            TRACE.entering(SIGNATURE);
        }
        // A VirusScannerException from the decision propagates out of scanRequestMessage, and the
        // scan is not performed.
        if (doScanXIMessage(xiMsg)) {
            virusScanOperations.performVirusScanOnMessage(xiMsg, virusScannerSettings);
        }
        if (TRACE.beLogged(Severity.PATH)){
            TRACE.exiting(SIGNATURE);
        }
    }

}
