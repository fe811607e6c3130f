package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringParser;
import com.sap.aii.af.service.scenario.configuration.ScenarioConfiguration;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility to help log mapping message
 * 
 */

public class ResponseMappingLogger {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/messagelogging/ResponseMappingLogger.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String MAPPING_STATE_STRING = "AM";
    
    private String loggerConf;
    private Map<String, Integer> loggerMode;    
    private MessageLogger mappingMessageLogger;
        
    /**
     * Returns the configuration for the given logger name.
     * The global configuration is overridden by a specific configuration
     * for the given ICO id, if one exists.
     * 
     * @param loggerName <code>String</code> containing the logger name (e.g. "AM").
     * @param icoId <code>String</code> containing the id of the all-in-one object.
     * @return <code>Integer</code> value containing the configuration mode for the given logger name.
     */
    private Integer getConfiguration(String loggerName, String icoId) {
        // The scenario entries are applied after the global ones, so a key present in both takes
        // the ICO value; keys only in the global map still apply.
        String propValue = ScenarioConfiguration.getPropertyForICOScenario("logger.conf", icoId);
        HashMap<String, Integer> config = new HashMap<String, Integer>();
        config.putAll(getGlobalLoggerMode());
        config.putAll(ConfigurationStringParser.parseConfigurationMap(propValue));
        Integer confSettingObj = config.get(loggerName);
        return confSettingObj;
    }
    
    /**
     * Logs a message before it is sent to the response mapping.
     *
     * @param message <code>Message</code> to be logged.
     * @param icoId <code>String</code> containing the id of the all-in-one object.
     */    
    public void logMessageBeforeResponseMapping(Message message, String icoId, String connName) throws MessagingException {
        final String SIGNATURE = "logMessageBeforeResponseMapping(Message, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{message.getMessageKey(), icoId});
        }
        
        // check if logging is enabled
        Integer confSettingObj = getConfiguration(MAPPING_STATE_STRING, icoId);
        
        boolean doLog = false;
        boolean hide = false;
        if (confSettingObj != null) {
            int confSetting = confSettingObj; // unbox;
            // Bit 0x04 is the error-only flag: this path logs only when it is clear, the error
            // path only when it is set, so one setting never logs at both points.
            if ((confSetting & 0x04) == 0) {
                // Unlike the staging loggers, this path tests only bit 0x02 and ignores the
                // delivery semantics, so 0x01 alone never logs here.
                doLog = (confSetting & 0x02) != 0;
                hide = (confSetting & 0x08) != 0;
            }         
        }
        
        if (doLog) {
            // check if the message should be hidden
            boolean hidden = false;
            // Hiding is applied only for the duration of the log call so the stored copy is
            // invisible while the live message stays visible afterwards.
            if (hide) {
                // hide the message from the UI
                ((AbstractMessage)message).setInvisible(true);
                hidden = true;
            }
            try {
                // Logged in a new transaction so the entry is committed independently of whether
                // the surrounding processing later rolls back.
                logMessage(message, true, connName);
            } finally {
                // restore visibility even if the logging fails
                if (hidden) {
                    // make the message visible again
                    ((AbstractMessage)message).setInvisible(false);                
                }                
            }    
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Invoked to log a message when the response mapping failed.
     * 
     * @param message <code>Message</code> to be logged.
     * @param icoId <code>String</code> containing the id of the all-in-one object.
     */
    public void logMessageOnResponseMappingError(Message message, String icoId, String connName) throws MessagingException {
        final String SIGNATURE = "logMessageOnResponseMappingError(Message, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{message.getMessageKey(), icoId});
        }
        
        // check if logging is enabled
        Integer confSettingObj = getConfiguration(MAPPING_STATE_STRING, icoId);
        
        // check if we should use the hide mode
        boolean doLog = false;
        boolean hide = false;
        if (confSettingObj != null) {
            int confSetting = confSettingObj; // unbox
            // Mirror of the check before mapping: here the error flag must be set, e.g. a setting
            // of 6 (0x04|0x02) logs only on mapping errors.
            if ((confSetting & 0x04) != 0) {
                doLog = (confSetting & 0x02) != 0;
                hide = (confSetting & 0x08) != 0;
            }
        }
        
        if (doLog) {
            boolean hidden = false;
            if (hide) {
                // the message must be hidden because this is the log mode
                ((AbstractMessage)message).setInvisible(true);
                hidden = true;
            }
            try {
                // Logged in the caller's transaction, so the entry is kept or discarded together
                // with the failed processing.
                logMessage(message, false, connName);
            } finally {
                // restore visibility even if the logging fails
                if (hidden) {
                    // set the message to be visible again
                    ((AbstractMessage)message).setInvisible(false);
                }                
            }
        }
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    private MessageLogger getMappingMessageLogger() throws MessagingException {
        // Lazy, unsynchronized initialisation; concurrent first calls may each fetch a logger, and
        // the last assignment wins.
        if (mappingMessageLogger == null) {
            mappingMessageLogger = APIAccessFactory.getAPIAccess().getMessageLogger(MAPPING_STATE_STRING);
        }
        return mappingMessageLogger;
    }

    /**
     * Logs the given message.
     * 
     * @param message <code>Message</code> to be logged.
     * @param requiresNew <code>boolean</code> whether the logging should be done in a new transaction.
     */
    private void logMessage(Message message, boolean requiresNew, String connName) throws MessagingException {
         
        final String SIGNATURE = "logMessage(Message, boolean";         
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {            
        	TRACE.entering(SIGNATURE, new Object[]{message.getMessageKey(), Boolean.valueOf(requiresNew)});         
        }         
        
        // check if the message logging should be transactional
        if (!requiresNew) {
            getMappingMessageLogger().log(message,connName);
        } else {
            // log in new transaction
            TransactionTicket txTicket = null;
            try {
                // From here until leaveLevel the logger call runs in its own transaction level;
                // commitLevel is reached only if the log call did not throw.
                txTicket = TxManager.requiresNew();
                getMappingMessageLogger().log(message,true,connName);
                TxManager.commitLevel(txTicket);
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                try {
                    // Any failure marks the transaction for rollback and is rethrown as a
                    // MessagingException, so callers see a single exception type.
                    TxManager.setRollbackOnly();
                } catch (Exception jtae) {
                    TRACE.catching(SIGNATURE, jtae);
                }
                String error = "Logging message failed, due to " + e.getMessage();
                TRACE.errorT(SIGNATURE, error);                
                throw TRACE.throwing(SIGNATURE, new MessagingException(error));
            } finally {
                // The ticket is null only when requiresNew itself threw, in which case there is no
                // level to leave.
                if (txTicket == null) {
                    TRACE.warningT(SIGNATURE, "Cannot leave current transaction level, because the given txTicket is null.");
                } else {
                    try {                        
                        // A failure when leaving the level is traced but not rethrown, so it
                        // cannot hide the original exception or a successful log.
                        TxManager.leaveLevel(txTicket);
                    } catch (TxException tex) {                        
                        // log the exception but do not throw it
                        TRACE.catching(SIGNATURE, tex);                        
                    }                    
                }                
            }            
        }
        
        // set the logging feature on the message
        setLoggingFeature(message);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    private Map<String, Integer> getGlobalLoggerMode() {
        String currentConf = XIAdapter.getProperty("logger.conf","");
        // The parsed map is cached and reparsed only when the property string changes;
        // loggerMode==null covers the first call, when loggerConf is still null.
        if (!currentConf.equals(loggerConf) || loggerMode == null) {
            loggerMode = ConfigurationStringParser.parseConfigurationMap(currentConf);
            loggerConf = currentConf;
        }
        return loggerMode;
    }
    
    /**
     * Sets logging feature in given message.
     * 
     * @param message
     */
    private void setLoggingFeature(Message message) {
        MessageProcessingFeatures mpfs = ((TransportableMessage) message).getMessageProcessingFeatures();
        if (mpfs == null) {
            mpfs = new MessageProcessingFeatures();
            ((TransportableMessage) message).setMessageProcessingFeatures(mpfs);
        }
        // The message's action is recorded as the logging feature; a missing feature object is
        // created and attached first.
        mpfs.setLogging(message.getAction());
    }
}
