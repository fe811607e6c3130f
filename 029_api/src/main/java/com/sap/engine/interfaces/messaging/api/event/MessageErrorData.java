/*
 * Read-only data of a failed message: action, connection, party, service and scenario fields, plus
 * error category, code, source and text; the fatal-error and retries-exceeded callbacks receive
 * it.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * Data of a message that failed.
 */
public interface MessageErrorData {

    String getAction();

    String getActionNamespace();

    String getConnectionName();

    String getErrorCategory();

    String getErrorCode();

    String getErrorSource();

    String getErrorText();

    String getFromParty();

    String getFromService();

    String getScenarioIdentifier();

    String getToParty();

    String getToService();

    boolean suppressAlert();
}
