/*
 * Immutable holder of a failed message's error code, category, text and source, its parties,
 * services and action, and an alert-suppression flag. It is read through the MessageErrorData
 * getters. Connection name and scenario identifier always come back null.
 */
package com.sap.engine.messaging.impl.core.event;

import com.sap.engine.interfaces.messaging.api.event.MessageErrorData;

/**
 * The error data of a failed message, as a module or adapter hands it to the messaging system
 * with the message (header names and the exception's error details).
 */
public class MessageErrorDataImpl implements MessageErrorData {

    /**
     * All fields are final and set only by the constructor, so an instance never changes after it
     * is built.
     */
    private final String errorCode;
    private final String errorCategory;
    private final String errorText;
    private final String errorSource;
    private final String fromParty;
    private final String toParty;
    private final String fromService;
    private final String toService;
    private final String action;
    private final String actionNamespace;
    private final boolean suppressAlert;

    /**
     * Every value is stored exactly as passed, with no null checks and no defaults. A null string
     * given here comes back unchanged from the matching getter.
     */
    public MessageErrorDataImpl(String errorCode, String errorCategory, String errorText, String errorSource,
            String fromParty, String toParty, String fromService, String toService, String action,
            String actionNamespace, boolean suppressAlert) {
        this.errorCode = errorCode;
        this.errorCategory = errorCategory;
        this.errorText = errorText;
        this.errorSource = errorSource;
        this.fromParty = fromParty;
        this.toParty = toParty;
        this.fromService = fromService;
        this.toService = toService;
        this.action = action;
        this.actionNamespace = actionNamespace;
        this.suppressAlert = suppressAlert;
    }

    public String getAction() {
        return action;
    }

    public String getActionNamespace() {
        return actionNamespace;
    }

    /** no adapter connection is named by this data */
    public String getConnectionName() {
        return null;
    }

    public String getErrorCategory() {
        return errorCategory;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorSource() {
        return errorSource;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getFromParty() {
        return fromParty;
    }

    public String getFromService() {
        return fromService;
    }

    /** no scenario is named by this data */
    public String getScenarioIdentifier() {
        return null;
    }

    public String getToParty() {
        return toParty;
    }

    public String getToService() {
        return toService;
    }

    /**
     * Returns the flag given to the constructor unchanged. The code that reads this data decides
     * what suppressing an alert means.
     */
    public boolean suppressAlert() {
        return suppressAlert;
    }
}
