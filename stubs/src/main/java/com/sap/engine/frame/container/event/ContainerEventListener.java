// Stands in for the application server's listener told about container events: services started
// or stopped, interfaces becoming available, the container started or stopping. The host tells
// it about the services it starts and stops and the interfaces they register.
package com.sap.engine.frame.container.event;

public interface ContainerEventListener {

    void beginContainerStop();

    void beginServiceStop(String serviceName);

    void containerStarted();

    void interfaceAvailable(String interfaceName, Object interfaceImpl);

    void interfaceNotAvailable(String interfaceName);

    void serviceNotStarted(String serviceName);

    void serviceStarted(String serviceName, Object serviceInterface);

    void serviceStopped(String serviceName);
}
