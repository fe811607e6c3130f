// Stand-in for the server's web-service runtime as far as the proxy runtime's ESP bridge needs it:
// started by the host, it binds the runtime's message processor at sap.com/xi2esp/ESP2XI_Processor.
// The processor makes the messages that the bridge fills with a web-service call's answer (handed on
// to the bridge's own message type, bound at sap.com/esp2xi/ESP2XI_Processor); the host serves no
// web services, so a message from the messaging system to a web service is refused.
package com.sap.engine.services.webservices.espbase.xi;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage;
import com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException;

public class ESPXIServiceFrame implements ApplicationServiceFrame {

  static final String NAME = "sap.com/xi2esp/ESP2XI_Processor";

  public void start(ApplicationServiceContext context) throws ServiceException {
    try {
      new InitialContext().rebind(NAME, new Processor());
    } catch (NamingException e) {
      throw new ServiceException(e);
    }
  }

  public void stop() {
    try {
      new InitialContext().unbind(NAME);
    } catch (NamingException e) {
      // not bound
    }
  }

  static final class Processor implements ESPXIMessageProcessor {

    public ESPXIMessage process(ESPXIMessage message) throws ESPXIException {
      throw new ESPXIException("No web service runs in this host for " + message.getServiceInterfaceName());
    }

    public ESPXIMessage createMessage() {
      try {
        return ((ESPXIMessageProcessor) new InitialContext().lookup("sap.com/esp2xi/ESP2XI_Processor")).createMessage();
      } catch (NamingException e) {
        return null;
      }
    }
  }
}
