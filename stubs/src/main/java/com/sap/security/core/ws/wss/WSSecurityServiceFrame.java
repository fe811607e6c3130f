// Stand-in for the server's WS-Security service (outside code): started by the host, it registers
// WSSecurityImpl, which the host binds in JNDI under the service name "tc~sec~wssec~service".
package com.sap.security.core.ws.wss;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;

public class WSSecurityServiceFrame implements ApplicationServiceFrame {

    private ApplicationServiceContext context;

    public void start(ApplicationServiceContext context) throws ServiceException {
        this.context = context;
        context.getContainerContext().getObjectRegistry().registerInterface(new WSSecurityImpl());
    }

    public void stop() {
        context.getContainerContext().getObjectRegistry().unregisterInterface();
    }
}
