// Stands in for the application server's service frame: the entry class of an engine service,
// started and stopped by the host (com.sap.engine.boot.EngineHost here).
package com.sap.engine.frame;

public interface ApplicationServiceFrame {

    void start(ApplicationServiceContext serviceContext) throws ServiceException;

    void stop() throws ServiceRuntimeException;
}
