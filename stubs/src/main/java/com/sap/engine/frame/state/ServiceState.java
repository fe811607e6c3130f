// Stands in for the application server's state of one service: its properties, its folders, and
// the listeners and configuration hooks it registers with the host.
package com.sap.engine.frame.state;

import java.util.Properties;
import java.util.Set;

import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.cluster.event.ClusterEventListener;
import com.sap.engine.frame.cluster.event.ServiceEventListener;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;

public interface ServiceState {

    PersistentContainer getPersistentContainer();

    @Deprecated
    String getPersistentDirectoryName();

    Properties getProperties();

    String getProperty(String key, String defaultValue);

    String getProperty(String key);

    String getServiceName();

    String getWorkingDirectoryName();

    void registerClusterEventListener(ClusterEventListener listener) throws ListenerAlreadyRegisteredException;

    @Deprecated
    void registerContainerEventListener(ContainerEventListener listener);

    void registerContainerEventListener(int eventMask, Set names, ContainerEventListener listener);

    void registerManagementInterface(ManagementInterface managementInterface) throws ServiceException;

    void registerRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration);

    void registerServiceEventListener(ServiceEventListener listener) throws ListenerAlreadyRegisteredException;

    void stopMe() throws ServiceException;

    void unregisterClusterEventListener();

    void unregisterContainerEventListener();

    void unregisterManagementInterface();

    void unregisterRuntimeConfiguration();

    void unregisterServiceEventListener();
}
