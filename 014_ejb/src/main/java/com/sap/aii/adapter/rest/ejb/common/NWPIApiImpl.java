/*
 * Implements NWPIApi by forwarding each call to the matching platform singleton or factory,
 * keeping no state beyond a trace logger, so every call repeats its lookup. Most methods are
 * single delegations. The EJB, transaction and locking lookups turn checked failures into
 * unchecked exceptions, while getAudit returns null instead. getClientKeyAndCert and
 * getLogicalLocking change the thread's context class loader around a JNDI lookup and restore it
 * in a finally block. getXIMessageFactory builds on getConnectionFactory.
 */
package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.auth.CustomAuthenticator;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.ejb.FastEjbFactory;
import com.sap.aii.af.service.administration.api.AdapterRegistry;
import com.sap.aii.af.service.administration.api.AdapterRegistryFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.security.api.ssf.ISsfProfile;

import iaik.security.ssl.KeyAndCert;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class NWPIApiImpl implements NWPIApi {

    /**
     * Trace entries from this class are filed under ChannelManager's class name.
     */
    private static final MessageTrace TRACE = new MessageTrace(ChannelManager.class.getName());
    
    @Override
    public MonitoringManager getMonitoringManager() {
        return MonitoringManagerFactory.getInstance().getMonitoringManager();
    }

    public ProcessContext getNewProcessContext(ProcessContextFactory.ParamSet pset) { 
        return ProcessContextFactory.getInstance().createProcessContext(pset);
 }

    @Override
    public ProcessContextFactory.ParamSet getProcessContextParamSet () { 
        return ProcessContextFactory.getParamSet(); 
    }

    @Override
    public ModuleProcessorLocal getModuleProcessor() {

        // A new FastEjbFactory and a new lookup of localejbs/ModuleProcessorBean are made on every
        // call; nothing is cached.
        FastEjbFactory fastEjb = new FastEjbFactory();

        ModuleProcessorLocal result = null;
        try {
            result = fastEjb.createEjbInstance("localejbs/ModuleProcessorBean",
                    ModuleProcessorLocal.class);
        } catch (NamingException e) {
            // A failed lookup becomes an unchecked RuntimeException, so callers never see
            // NamingException here.
            throw new RuntimeException(e);
        }
        return result;
    }
    
    @Override
    public AuditAccess getAudit() {
    	AuditAccess result = null;
		try {
			// On MessagingException the failure is only traced and null is returned, so callers
			// must check for null before writing audit entries.
			result = APIAccessFactory.getAPIAccess().getAuditAccess();
		} catch (MessagingException e) {
			TRACE.catching(e.toString(), e);
		}
    	return result;
    }
    
    @Override
    public InitialContext getInitialContext(Properties env) throws NamingException { 
    	return new InitialContext(env);
    }
    
    @Override
    public AdapterRegistry getAdapterRegistry() {
    	return AdapterRegistryFactory.getInstance().getAdapterRegistry();
    }
    
    @Override
    public ConnectionFactory getConnectionFactory() throws MessagingException {
    	return APIAccessFactory.getAPIAccess().getConnectionFactory();
    }
    
    @Override
	public MessageFactory getXIMessageFactory() throws InvalidParamException, MessagingException {
		// Asks a freshly obtained connection factory for the XI protocol message factory; errors
		// from either step propagate unchanged.
		return getConnectionFactory().createMessageFactory("XI");
	}
    
    @Override
    public LinkedList<Channel> getChannelsByAdapterType(String type, String namespace) throws CPAChannelStoppedException, CPAException { 
    	// The CPA lookup manager is fetched anew on every call.
    	CPALookupManager cpa = CPAFactory.getInstance().getLookupManager();
    	return cpa.getChannelsByAdapterType(type, namespace); 
    }
    
    @Override
    public Binding getBindingByChannelId(String objectId) throws CPAObjectNotFoundException, CPAException {
    	return LookupManager.getInstance().getBindingByChannelId(objectId);
    }
    
    @Override
    public void logMessage(XIMessage message, String versionName) throws MessagingException {
        // A logger for versionName is looked up per message and used once.
        MessageLogger logger = APIAccessFactory.getAPIAccess().getMessageLogger(versionName); 
        logger.log(message);
    }

	@Override
	public KeyAndCert getClientKeyAndCert(String keyStoreViewName, String alias) throws GeneralSecurityException {
		final String SIG = "getClientKeyAndCert(String, String)";
		TRACE.entering(SIG, new Object[]{keyStoreViewName, alias});
		Thread thread = Thread.currentThread();
		// The caller's context class loader is saved so the finally block can restore it on every
		// exit path.
		ClassLoader cl = thread.getContextClassLoader();
		try
    	{
			// The lookup runs with a null context class loader; afterwards the saved loader is put
			// back, so the calling thread is left as it was after return or throw.
			thread.setContextClassLoader(null);
			InitialContext ctx = new InitialContext();

    		SecurityContext securityContext = (SecurityContext) ctx.lookup("com.sap.aii.sec.svc");

			// Opens the keystore manager in XiPermissionMode.SYSTEM_LEVEL_FULL.
			KeyStoreManager manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
			ISsfProfile profile = null;
			KeyStore keyStore = manager.getKeyStore(keyStoreViewName);
			profile = manager.getISsfProfile(keyStore, alias, null);
			// No profile for the alias in that view is reported as an exception rather than
			// returned as null.
			if (profile == null) {
				final GeneralSecurityException ex = new GeneralSecurityException("Keystore and Alias not valid");
				TRACE.errorT(SIG, ex.getMessage());
				throw ex;
			}
			TRACE.exiting(SIG);
			// Pairs the profile's certificate chain with its private key.
			return new KeyAndCert(profile.getCertificateChain(), profile.getPrivateKey());
		}
    	catch (GeneralSecurityException e)
    	{
    		// GeneralSecurityException, including the one thrown above, is traced and rethrown
    		// unchanged.
    		TRACE.catching(SIG, e);
    		TRACE.errorT(SIG, e.getMessage());
    		throw e;
    	}
    	catch (Exception e) 
    	{
			// Any other exception, such as a failed JNDI lookup or cast, is traced and wrapped in
			// GeneralSecurityException with the original as cause.
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, e.getMessage());
	        throw new GeneralSecurityException("Error", e); 
		} 
    	finally
    	{
			thread.setContextClassLoader(cl);
		}
	}
	
	@Override
    public JobPool getJobPool() {
		return Scheduler.getInstance().getPool();
	}
	
	@Override
	public MessageIDMapper getIDMapper() {
		return MessageIDMapper.getInstance();
	}
	
	@Override
	public TxManager getTxManager() {
		try {
			return TxManagerFactory.getInstance().getTxManager();
		} catch (TxManagerException e) {
			// TxManagerException becomes IllegalStateException, so the method declares no checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
	
    @Override
	public LogicalLocking getLogicalLocking(String locktableName) {
		ClassLoader currentLoader = null;
		try {
			// The current loader is captured before any change so the finally block can restore
			// it.
			currentLoader = Thread.currentThread().getContextClassLoader();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		try {

			// The InitialContext is created under the caller's loader; only the factory lookup
			// that follows runs with this class's own loader as context loader.
			InitialContext ctx = new InitialContext();
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			LogicalLockingFactory lf = (LogicalLockingFactory) ctx.lookup("LogicalLockingFactory");
			// locktableName selects the lock table; the second argument is the same fixed string
			// for every table.
			return lf.createLogicalLocking(locktableName, "PI REST Adapter");

		} catch (Exception e) {
			// Any lookup, cast or creation failure becomes an unchecked RuntimeException.
			throw new RuntimeException(e);
		} finally {
			// Restores the caller's loader on both success and failure.
			Thread.currentThread().setContextClassLoader(currentLoader);
		}
	}
    
    @Override
	public CustomAuthenticator getCustomAuthenticator() {
		// A new CustomAuthenticator is returned on each call; no instance is shared.
		return new CustomAuthenticator();
	}
    
    @Override
    public String getCallerPrincipalName() {
    	// Reads the principal from the calling thread's security context, so the result depends on
    	// the thread that calls it.
    	return SecurityThreadContext.getCallerPrincipal().getName();
    }
    
    @Override
    public boolean userHasPermission(String userName, String csiPartyName, String csiComponent) throws CPAException { 
    	// Delegates to the CPA lookup manager with the party and component names; the overload
    	// below does the same with a binding.
    	return CPAFactory.getInstance().getLookupManager().userHasPermission(userName, csiPartyName, csiComponent); 
    }
    
    @Override
    public boolean userHasPermission(String username, Binding binding) throws CPAChannelStoppedException, CPAException { 
    	return CPAFactory.getInstance().getLookupManager().userHasPermission(username, binding); 
    }
}
