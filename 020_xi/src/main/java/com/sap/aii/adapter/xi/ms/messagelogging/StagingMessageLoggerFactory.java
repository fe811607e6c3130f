package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.aii.adapter.xi.ms.messagelogging.cfg.MessageLoggingConfiguration;
import com.sap.aii.adapter.xi.ms.messagelogging.cfg.MessageLoggingConfigurationFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;

/**
 * Helper to get the logger.
 * 
 */

public class StagingMessageLoggerFactory {
    
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/messagelogging/StagingMessageLoggerFactory.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * @param stage <code>String</code> representing the stage the logger is required for.
     * @return <code>StagingMessageLogger</code> for the given stage which can
     *      be a dummy logger that does not execute any operations if
     *      the logger for the given stage cannot be initialized.
     */
    public static StagingMessageLogger createMessageLogger(String stage) {
        return createMessageLogger(stage, MessageLoggingConfigurationFactory.createConfiguration());
    }
    
    /**
     * @param stage <code>String</code> representing the stage the logger is required for.
     * @param loggingConfiguration configuration used for all created StagingMessageLogger
     * @return <code>StagingMessageLogger</code> for the given stage which can
     *      be a dummy logger that does not execute any operations if
     *      the logger for the given stage cannot be initialized.
     */
    public static StagingMessageLogger createMessageLogger(String stage, MessageLoggingConfiguration loggingConfiguration) {
        final String SIGNATURE = "getMessageLogger(String stage)";
        
        // Creation never throws: a failure to obtain the platform logger degrades to a no-op
        // logger, so logging problems cannot stop message processing.
        StagingMessageLogger logger = null;
        try {
            logger = createConfiguredMessageLogger(stage, loggingConfiguration);
        } catch (MessagingException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Unable to get the specified logger: " + stage);
            logger = new NullStagingMessageLogger();
        }
        return logger;
    }

    /**
     * The platform logger is fetched here, so any MessagingException surfaces before the wrapper
     * chain is built.
     */
    private static StagingMessageLogger createConfiguredMessageLogger(String stage, MessageLoggingConfiguration loggingConfiguration)
        throws MessagingException {
        MessageLogger apiDelegate = APIAccessFactory.getAPIAccess().getMessageLogger(stage);
        
        ConfigurableMessageLogger configurableMessageLogger = createConfigurableMessageLogger(stage, loggingConfiguration, apiDelegate);
        
        StagingMessageLogger logger =  configurableMessageLogger;
        return logger;
    }

    private static ConfigurableMessageLogger createConfigurableMessageLogger(String stage,
        MessageLoggingConfiguration loggingConfiguration, MessageLogger apiDelegate) {
        // Decorator chain, outermost first: ConfigurableMessageLogger, then
        // PayloadHidingMessageLogger, then the platform delegate. Both wrappers share the same
        // stage and configuration.
        DelegateMessageLogger delegatingLogger = new DelegateMessageLogger(apiDelegate);
        PayloadHidingMessageLogger payloadHidingLogger = new PayloadHidingMessageLogger(delegatingLogger, stage, loggingConfiguration);
        ConfigurableMessageLogger configurableMessageLogger = new ConfigurableMessageLogger(payloadHidingLogger, stage, loggingConfiguration);
        return configurableMessageLogger;
    }

}
