/*
 * Remote EJB component interface that offers clients the same landscape lookups as RWBAgent, with
 * RemoteException added to each method as remote calls require. Clients get an instance from
 * SLDAgentHome.create and then call these methods. Unlike RWBAgent, it has no locale getter, no
 * way to replace the progress object and no credential accessors.
 */
package com.sap.aii.rwb.agent.api;

import com.sap.aii.rwb.core.BusinessSystem;
import com.sap.aii.rwb.core.LandscapeDirectory;
import com.sap.aii.rwb.core.MonitoringServer;
import com.sap.aii.rwb.core.XIAdapterEngine;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XILandscape;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.EJBObject;
import javax.management.ObjectName;

public interface SLDAgent extends EJBObject {
    /**
     * Crosses the remote boundary, so even setting the locale can fail with RemoteException.
     */
    public void setLocale(Locale loc) throws RemoteException;

    public BusinessSystem getBusinessSystem(String name) throws BuildLandscapeException, RemoteException;

    public BusinessSystem[] getBusinessSystems() throws BuildLandscapeException, RemoteException;

    public BusinessSystem[] getBusinessSystems620() throws BuildLandscapeException, RemoteException;

    public BusinessSystem[] getBusinessSystems640() throws BuildLandscapeException, RemoteException;

    public LandscapeDirectory getLandscapeDirectory() throws BuildLandscapeException, RemoteException;

    public XIComponent[] getSubComponents(ObjectName objectName) throws BuildLandscapeException, RemoteException;

    public XIAdapterEngine getXIAdapterEngine(String name) throws BuildLandscapeException, RemoteException;

    public XIAdapterEngine[] getXIAdapterEngines() throws BuildLandscapeException, RemoteException;

    public XIComponent getXIComponent(ObjectName objectName) throws BuildLandscapeException, RemoteException;

    public XIIntegrationEngine getXIIntegrationEngine(ObjectName objectName) throws BuildLandscapeException, RemoteException;
    /**
     * Keyed by JMX ObjectName like getXIComponent and getSubComponents, whereas business systems
     * and adapter engines use String names.
     */
    public XIAdapterFramework getXIAdapterFramework(ObjectName objectName) throws BuildLandscapeException, RemoteException;

    public XIIntegrationEngine[] getXIIntegrationEngines() throws BuildLandscapeException, RemoteException;

    public XILandscape getXILandscape() throws BuildLandscapeException, RemoteException;
    public String[] getXIDomainNames() throws BuildLandscapeException, RemoteException;
    public XIDomain[] getXIDomains() throws BuildLandscapeException, RemoteException;
    public XIDomain getXIDomain(String name) throws BuildLandscapeException, RemoteException;

    /**
     * Declares only RemoteException, while RWBAgent.refresh also declares BuildLandscapeException,
     * so an implementation delegating to an RWBAgent must handle that checked exception itself.
     */
    public void refresh() throws RemoteException;

    public MonitoringServer getMonitoringServer() throws BuildLandscapeException, RemoteException;

    /**
     * BuildProgress implements Serializable, as a remote return type needs; its getProgress
     * rethrows any stored BuildLandscapeException, so a failed build surfaces when the progress
     * value is read.
     */
    public BuildProgress getProgress() throws RemoteException;
}
