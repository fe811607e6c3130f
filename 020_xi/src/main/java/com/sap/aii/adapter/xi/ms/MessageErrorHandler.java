package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.event.EventAccess;
import com.sap.engine.interfaces.messaging.api.event.FatalMessageErrorEvent;
import com.sap.engine.interfaces.messaging.api.event.MessageErrorData;
import com.sap.engine.interfaces.messaging.api.event.RetriesExceededEvent;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class implements event callbacks used by Messaging Service.
 */
public class MessageErrorHandler implements RetriesExceededEvent, FatalMessageErrorEvent {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/MessageErrorHandler.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    // ------------------------------------------------------
    // public methods
    // ------------------------------------------------------
    /**
     * Method implements RetriesExceededEvent interface. Generates an alert for this event only if alert suppression
     * flag is set to false.
     * 
     * @param messageKey
     *            Key of the message.
     * @param errorData
     *            Interface implemented by the MessageErrorData class. This interface provides alert relevant
     *            informations.
     */
    public void onRetriesExceeded(MessageKey messageKey, MessageErrorData errorData) {

        final String SIGNATURE = "onRetriesExceeded(MessageKey, messageErrorData)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, errorData });

        // If alert is not to be suppressed. Then send the alert.
        if (!errorData.suppressAlert())
            triggerAlert(messageKey, errorData);

        TRACE.exiting(SIGNATURE);

    } // Method onRetriesExceeded ends here

    /**
     * This method implements <code>FatalMessageErrorEvent</code> interface. It creates a <code>ErrorInfo</code> object
     * and sends the XIAlert unless alerts are suppressed.
     */
    public void onFatalMessageError(MessageKey messageKey, MessageErrorData errorData) {

        final String SIGNATURE = "onFatalMessageError(MessageKey, messageErrorData)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, errorData });

        // Same suppression rule as onRetriesExceeded. Both events lead to the same alert path.
        if (!errorData.suppressAlert())
            triggerAlert(messageKey, errorData);

        TRACE.exiting(SIGNATURE);
    } // Method onFatalMessageError ends here

    // ------------------------------------------------------
    // private methods
    // ------------------------------------------------------
    /**
     * Generates an alert.
     * 
     * @param messageKey
     *            MessageKey
     * @param errorData
     *            MessageErrorData
     */
    private void triggerAlert(MessageKey messageKey, MessageErrorData errorData) {

        final String SIGNATURE = "triggerAlert(MessageKey, messageErrorData)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey, errorData });

        // With a null key the alert carries an empty message id rather than failing on the key.
        String messageId = "";
        if (messageKey != null)
            messageId = messageKey.getMessageId();

        // Any failure while building or sending the alert is caught and only traced, so a failed
        // alert never goes back into the messaging callback.
        try {
            // create the ErrorInfo object with extended attributes
            ErrorInfo errorInfo = ErrorInfo.newAFErrorInfo(errorData.getScenarioIdentifier(), // String
                                                                                               // scenarioIdentifier,
                    messageId, errorData.getErrorCode(), // String errorCode,
                    errorData.getErrorCategory(), // String errorCategory,
                    errorData.getErrorText(), // String errorText,
                    errorData.getErrorSource(), // String errorSource,
                    errorData.getFromParty(), // String fromParty,
                    errorData.getToParty(), // String toParty,
                    errorData.getFromService(), // String fromService,
                    errorData.getToService(), // String toService,
                    errorData.getAction(), // String action,
                    errorData.getActionNamespace(), // String actionNS,
                    null, null);

            // retrieve user defined search attributes from the message store and
            // set these attributes on ErrorInfo to show these within the Alert
            IndexDataAttribute[] allAttributes = FacadeFactory.getSearchFacade().getDataAttributes(messageKey);
            // Each search attribute stored for the message is copied into the alert as a
            // name/value pair. A null or empty result just sends the alert without them.
            if (allAttributes != null && allAttributes.length > 0) {
                for (int i = 0; i < allAttributes.length; i++) {
                    IndexDataAttribute attribute = allAttributes[i];
                    String attributeName = attribute.getName();
                    String attributeValue = attribute.getValue();
                    errorInfo.addUserDefinedSearchAttribute(attributeName, attributeValue);
                } // end for
            } // end if

            // and now trigger the alert
            Alert.send(errorInfo);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Sending XI Alert failed. Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
        } // end try/catch
        TRACE.exiting(SIGNATURE);
    } // Method triggerAlert ends here

    /**
     * Helper routine for retrieving <code>EventAccess</code> instance.
     * 
     * @return <code>EventAccess</code> instance.
     */
    public static EventAccess getEventAccess() {

        final String SIGNATURE = "getEventAccess()";
        TRACE.entering(SIGNATURE);

        EventAccess result = null;

        // The lookup runs on every call; no instance is cached between calls.
        if (result == null) {
            try {
                Context ctx = new InitialContext();
                APIAccess apiAccess = (APIAccess) ctx
                        .lookup("com.sap.engine.interfaces.messaging.api");
                if (apiAccess != null)
                    result = apiAccess.getEventAccess();

            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                String errorMsg = "Could not retrieve SPIAccess from JNDI. Reason: " + e;
                TRACE.errorT(SIGNATURE, errorMsg);
                // Lookup failures are turned into an unchecked exception, so callers do not have
                // to declare a JNDI exception.
                throw new RuntimeException(errorMsg);
            }

        }
        // A missing API object or a null event access is reported the same way as a failed lookup.
        if (result == null) {
            String errorMsg = "JNDI lookup for MS API returned null.";
            TRACE.errorT(SIGNATURE, errorMsg);
            throw new RuntimeException(errorMsg);
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

} // Class MessageErrorHandler ends here
