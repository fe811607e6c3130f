// Stand-in for the application server's service frame API (com.sap.engine.frame.ApplicationServiceFrame):
// an engine service that the host starts with its context and stops at shutdown.
package com.sap.engine.frame;

public interface ApplicationServiceFrame {

    void start(ApplicationServiceContext serviceContext) throws ServiceException;

    void stop() throws ServiceRuntimeException;
}
