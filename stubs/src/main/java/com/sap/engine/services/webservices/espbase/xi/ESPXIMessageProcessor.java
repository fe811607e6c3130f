// Stands in for the application server's web-service layer: hands a message from a web-service
// proxy to the message protocol (or back) and returns the answer.
package com.sap.engine.services.webservices.espbase.xi;

import com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage;
import com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException;

public interface ESPXIMessageProcessor {

    ESPXIMessage process(ESPXIMessage message) throws ESPXIException;

    ESPXIMessage createMessage();
}
