/*
 * Gathers the platform services the adapter uses behind one interface: monitoring and process
 * contexts, auditing, messaging, channel and binding lookup, security material, scheduling,
 * transactions, locking and permission checks. Callers get the implementation from NWPIApiFactory,
 * whose default is NWPIApiImpl. Code that goes only through this interface can therefore run
 * against a replacement installed with NWPIApiFactory.setInstance.
 */
package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.auth.CustomAuthenticator;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.service.administration.api.AdapterRegistry;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.services.applocking.LogicalLocking;

import iaik.security.ssl.KeyAndCert;

import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public interface NWPIApi {

    public abstract MonitoringManager getMonitoringManager();
    
    /**
     * Pairs with getProcessContextParamSet: fill the ParamSet obtained there, then pass it here to
     * create the context.
     */
    public ProcessContext getNewProcessContext(ProcessContextFactory.ParamSet pset);
    
    public ProcessContextFactory.ParamSet getProcessContextParamSet();
    
    public AuditAccess getAudit();
    
    public ModuleProcessorLocal getModuleProcessor();

    public InitialContext getInitialContext(Properties env) throws NamingException;
    
    public AdapterRegistry getAdapterRegistry();
    
    public ConnectionFactory getConnectionFactory() throws MessagingException;

    /**
     * In NWPIApiImpl this is the message factory that the connection factory gives for the XI
     * protocol, so it fails wherever getConnectionFactory fails.
     */
    MessageFactory getXIMessageFactory() throws InvalidParamException, MessagingException;
    
    /**
     * Returns channels matching both adapter type and namespace; a stopped channel is reported
     * through its own exception type, separate from other CPA failures.
     */
    public LinkedList<Channel> getChannelsByAdapterType(String type, String namespace) throws CPAChannelStoppedException, CPAException;
    
    public Binding getBindingByChannelId(String objectId) throws CPAObjectNotFoundException, CPAException;
    
    /**
     * versionName selects which message logger records the message.
     */
    public void logMessage(XIMessage message, String versionName) throws MessagingException;
    
    /**
     * Returns the certificate chain and private key stored under alias in the named keystore view;
     * every lookup failure reaches the caller as GeneralSecurityException.
     */
    public KeyAndCert getClientKeyAndCert(String keystoreViewName, String alias) throws GeneralSecurityException;

    public JobPool getJobPool();
    
    public MessageIDMapper getIDMapper();

    public TxManager getTxManager();
    
    /**
     * The argument names the lock table; in NWPIApiImpl each call creates a new LogicalLocking.
     */
    public LogicalLocking getLogicalLocking(String context);
    
    public CustomAuthenticator getCustomAuthenticator();
    
    public String getCallerPrincipalName();
    
    /**
     * The two userHasPermission overloads check one user either against a party and service pair
     * or against a binding.
     */
    public boolean userHasPermission(String userName, String party, String service) throws CPAException;

    public abstract boolean userHasPermission(String username, Binding binding) throws CPAException;
}
