/*
 * Decides from a per-stage integer bit mode whether a message is logged and whether it is logged
 * hidden. Subclasses supply the stage-to-mode map, which each check requests again; a stage
 * missing from the map means no logging.
 */
package com.sap.aii.adapter.xi.ms.messagelogging.cfg;

import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Map;

public abstract class DefaultMessageLoggingConfiguration implements MessageLoggingConfiguration {

    @Override
    public boolean isLogging(String stage, Map<String, Object> processingContext, TransportableMessage message, Exception ex) {
        
        // provideConfiguration must return a non-null map, because it is dereferenced at once.
        Map<String, Integer> loggerMode = provideConfiguration(stage, processingContext);
        Integer mobj = loggerMode.get(stage);
        
        DeliverySemantics qos = message.getDeliverySemantics();
        if (mobj != null) {
            int m = mobj;
            // Without the error bit the mode applies whether or not ex is set; with it, only calls
            // with an exception can log. E.g. mode 0x06 on a best-effort message gives false when
            // ex is null and true when it is set.
            if ((m & MessageLoggingConstants.LOG_MODE_ERROR) == 0) {
                return isLogging(qos, m);
                
            } else if (ex != null) {
                return isLogging(qos, m);
            }
        }
        return false;
    }

    protected boolean isLogging(DeliverySemantics qos, int m) {
        if (qos == DeliverySemantics.BestEffort) {
            return ((m & MessageLoggingConstants.LOG_MODE_SYNC) != 0);
        } else {
            return ((m & MessageLoggingConstants.LOG_MODE_ASYNC) != 0);
        }
    }

    @Override
    public boolean isHiddenLogging(String stage, Map<String, Object> processingContext) {
        Map<String, Integer> loggerMode = provideConfiguration(stage, processingContext);
        Integer mobj = loggerMode.get(stage);
        return mobj == null ? false : (mobj & MessageLoggingConstants.LOG_MODE_HIDE) != 0;
    }

    protected abstract Map<String, Integer> provideConfiguration(String stage, Map<String, Object> processingContext);

}
