// Stand-in for the server's virus-scan service (outside code): started by the host, it registers
// SignatureVSIService, which the host binds in JNDI under the service name "tc~sec~vsi~service".
package com.sap.security.core.server.vsi.api;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;

public class VSIServiceFrame implements ApplicationServiceFrame {

  private ApplicationServiceContext context;

  public void start(ApplicationServiceContext context) throws ServiceException {
    this.context = context;
    context.getContainerContext().getObjectRegistry().registerInterface(new SignatureVSIService());
  }

  public void stop() {
    context.getContainerContext().getObjectRegistry().unregisterInterface();
  }
}
