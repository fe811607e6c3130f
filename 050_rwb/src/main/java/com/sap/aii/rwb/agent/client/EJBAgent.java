package com.sap.aii.rwb.agent.client;

import com.sap.aii.rwb.agent.api.BuildProgress;
import com.sap.aii.rwb.agent.api.RWBAgent;
import com.sap.aii.rwb.agent.api.SLDAgent;
import com.sap.aii.rwb.agent.api.SLDAgentHome;
import com.sap.aii.rwb.core.BusinessSystem;
import com.sap.aii.rwb.core.LandscapeDirectory;
import com.sap.aii.rwb.core.MonitoringServer;
import com.sap.aii.rwb.core.XIAdapterEngine;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XILandscape;
import com.sap.aii.rwb.exceptions.AgentException;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.view.XIComponentTreeNode;
import com.sap.aii.rwb.view.XIComponentTreeNodeFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.Handle;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * EJB client class for remote access to the SLD agent bean.
 */
public class EJBAgent extends RWBAgent implements HttpSessionBindingListener {

	
	/**
	 * Name of the EJB agent.
	 */
	public static final String EJB_AGENT = "landscapeAgent"; // NOT SFW
	/**
	 * Cached home of the SLDAgentBean, set by init() and kept only as a reference; each new agent
	 * is created through a fresh lookup.
	 */
	private SLDAgentHome beanHome = null;
	/**
	 * Remote bean reference. A null value means "not connected": every remote method calls init()
	 * first, and every RemoteException path sets it back to null so that the next call reconnects.
	 */
	private SLDAgent agent = null;

	//trace & logging for all methods
	private static final Logger log = Logger.getLogger(EJBAgent.class.getName()); // NOT SFW
	
	//querry component tree
	protected XILandscape landscape;
	/**
	 * Cached component tree; it is only rebuilt by refreshXILandscapeTree().
	 */
	private XIComponentTreeNode landscapeTree;

	/**
	 * Constructor.
	 */
	public EJBAgent() {
	}

	/**
	 * Init EJBAgent.
	 * 
	 * @throws AgentException
	 */
	public synchronized void init() throws AgentException {
		// This public entry point is synchronized and always creates the bean with the flag set to
		// false.
		final String method = "init()";
		log.path(method + ": entering"); // NOT SFW
		init(false);
		log.path(method + ": exiting"); // NOT SFW
	}

	/**
	 * Init EJBAgent.
	 * 
	 * @param tSLDAgent		flag passed to the bean home on creation
	 * 
	 * @throws AgentException
	 *             if an exception occurs
	 */
	private void init(boolean tSLDAgent) throws AgentException {
		// Callers must hold the instance lock, since this overwrites beanHome and agent without
		// its own synchronization.
		final String method = "init()";
		log.path(method + ": entering"); // NOT SFW
		Context jndiCtx;
		try {
			// Each call builds a new InitialContext, so every reconnect repeats the full lookup.
			jndiCtx = new InitialContext();
		} catch (NamingException e1) {
			throw new AgentException(e1.getMessage(), e1);
		}
		log.debug("JNDI context root created"); // NOT SFW
		// get remote interface
		Object ref = null;
		try {
			// Any lookup failure, not only NamingException, is wrapped as an AgentException with
			// the original as its cause.
			ref = jndiCtx.lookup("SLDAgentBean");
		} catch (Exception e) {
			throw new AgentException(e.getMessage(), e);
		}
		try {
			// The remote home must be narrowed rather than cast, because an RMI-IIOP reference is
			// not always directly castable to the home interface.
			beanHome = (SLDAgentHome)PortableRemoteObject.narrow(ref, SLDAgentHome.class);
		} catch (Exception e) {
			throw new AgentException(e.getMessage(), e);
		}
		try {
			agent = beanHome.create(tSLDAgent);
			log.debug("EJBObject got"); // NOT SFW
		} catch (RemoteException e) {
			// The container wraps server-side exceptions in RemoteException.detail. Unwrapping it
			// lets the real cause, not the transport wrapper, reach the user.
			Throwable displayExc = null;
			if (e.detail != null) {
				displayExc = e.detail;
			} else {
				displayExc = e;
			}
			// A BaseException thrown by the bean keeps its localizable BabelMessage. Any other
			// cause only contributes its plain message, while the full RemoteException is kept as
			// the cause.
			if (displayExc instanceof BaseException) {
				throw new AgentException(((BaseException) displayExc).getBabelMessage(),
						(BaseException) displayExc);
			} else {
				throw new AgentException(displayExc.getMessage(), e);
			}
		} catch (CreateException e) {
			throw new AgentException(e.getMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
	}

	/**
	 * Get XI landscape.
	 * 
	 * @return XI landscape
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XILandscape getXILandscape() throws BuildLandscapeException {
		final String method = "getXILandscape()";
		log.path(method + ": entering"); // NOT SFW
		// This local variable shadows the protected landscape field, so this method never updates
		// the field.
		XILandscape landscape = null;
		try {
			// The bean is created lazily on the first remote call, or again after an earlier
			// failure cleared it.
			if (agent == null) {
				init();
			}
			landscape = agent.getXILandscape();
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			// The stale reference is dropped before init() so that it is never reused, even if
			// init() fails.
			agent = null;
			try {
				init();
				landscape = agent.getXILandscape();
			} catch (AgentException e1) {
				// If reconnecting fails, agent stays null and the next call tries init() again.
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				// A failure on the retried call gives up without a further retry. Clearing the
				// reference still lets the next call start clean.
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			// Any other remote failure is not retried here. The stub is discarded so the following
			// call reconnects instead of reusing a possibly broken reference.
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			// This arises when init() itself failed. Its localized message is passed through
			// unchanged.
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
		return landscape;
	}
	
	/**
	 * Get landscape directory.
	 * 
	 * @return landscape directory
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized LandscapeDirectory getLandscapeDirectory() throws BuildLandscapeException {
		final String method = "getXILandscape()";
		log.path(method + ": entering"); // NOT SFW
		LandscapeDirectory landscape = null;
		try {
			if (agent == null) {
				init();
			}
			landscape = agent.getLandscapeDirectory();
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				landscape = agent.getLandscapeDirectory();
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
		return landscape;
	}
	
	/**
	 * Get all XI domain names of XI landscape.
	 * 
	 * @return Array of XI domain names
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized String[] getXIDomainNames() throws BuildLandscapeException {
		final String method = "getXIDomainNames()";
		log.path(method + ": entering"); // NOT SFW
		String[] domainNames = null;
		try {
			if (agent == null) {
				init();
			}
			domainNames = agent.getXIDomainNames();
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				domainNames = agent.getXIDomainNames();
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
		return domainNames;
	}

	/**
	 * Get all XI domains of XI landscape.
	 * 
	 * @return Array of XI domains
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIDomain[] getXIDomains() throws BuildLandscapeException {
		final String method = "getXIDomainNames()";
		log.path(method + ": entering"); // NOT SFW
		XIDomain[] domains = null;
		try {
			if (agent == null) {
				init();
			}
			domains = agent.getXIDomains();
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				domains = agent.getXIDomains();
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
		return domains;
	}

	/**
	 * Get XI domain object of domain.
	 * 
	 * @param domain
	 *            name of domain
	 * 
	 * @return XI domain
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIDomain getXIDomain(String domain) throws BuildLandscapeException {
		final String method = "getXIDomain(String)";
		log.path(method + ": entering with " + domain); // NOT SFW
		XIDomain domain1 = null;
		try {
			if (agent == null) {
				init();
			}
			domain1 = agent.getXIDomain(domain);
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				domain1 = agent.getXIDomain(domain);
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
		return domain1;
	}

	/**
	 * Get all business systems.
	 * 
	 * @return Array of business systems
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized BusinessSystem[] getBusinessSystems() throws BuildLandscapeException {
		return null;
	}
	
	@Override
	public synchronized BusinessSystem[] getBusinessSystems620() throws BuildLandscapeException {
		return null;
	}
	
	@Override
	public synchronized BusinessSystem[] getBusinessSystems640() throws BuildLandscapeException {
		return null;
	}

	/**
	 * Get all XI server objects.
	 * 
	 * @return Array of XI server objects
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIIntegrationEngine[] getXIIntegrationEngines() throws BuildLandscapeException {
		return null;
	}

	/**
	 * Get all XI adapter engine objects.
	 * 
	 * @return Array of XI adapter engine objects
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIAdapterEngine[] getXIAdapterEngines() throws BuildLandscapeException {
		return null;
	}

	/**
	 * Get business system object.
	 * 
	 * @param name
	 *            name of business system
	 * 
	 * @return business system
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized BusinessSystem getBusinessSystem(String name) throws BuildLandscapeException {
		return null;
	}

	/**
	 * Get XI server object.
	 * 
	 * @param comp
	 *            corresponding XI server component object
	 * 
	 * @return XI server object
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIIntegrationEngine getXIIntegrationEngine(ObjectName comp)
			throws BuildLandscapeException {
		final String method = "getXIIntegrationEngine(String)";
		// comp must not be null, because it is dereferenced for the trace before any remote call
		// is made.
		log.path(method + ": entering with " + comp.toString()); // NOT SFW
		XIIntegrationEngine domain = null;
		try {
			if (agent == null) {
				init();
			}
			domain = agent.getXIIntegrationEngine(comp);
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				domain = agent.getXIIntegrationEngine(comp);
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
		return domain;
	}

	/**
	 * Get XI adapter engine object.
	 * 
	 * @param domain
	 *            name of XI adapter engine
	 * 
	 * @return XI adapter engine object
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIAdapterEngine getXIAdapterEngine(String domain) throws BuildLandscapeException {
		return null;
	}

	/**
	 * Get XI component for given object name.
	 * 
	 * @param comp
	 *            object name of component
	 * 
	 * @return XI component with tree structure
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIComponent getXIComponent(ObjectName comp) throws BuildLandscapeException {
		return null;
	}

	/**
	 * Get sub-components for given component.
	 * 
	 * @param comp
	 *            object name of component
	 * 
	 * @return XI component with flat structure
	 * 
	 * @throws BuildLandscapeException
	 *             if an exception occurs
	 */
	@Override
	public synchronized XIComponent[] getSubComponents(ObjectName comp) throws BuildLandscapeException {
		return null;
	}

	/**
	 * Called when the agent is bound to a session; nothing to do.
	 * 
	 * @param arg0
	 *            binding event
	 */
	public void valueBound(HttpSessionBindingEvent arg0) {
	}

	/**
	 * Values from session are unbound; removes the remote agent.
	 * 
	 * @param arg0
	 *            binding event
	 */
	public synchronized void valueUnbound(HttpSessionBindingEvent arg0) {
		final String method = "EJBAgent()";
		log.debug(method + ": removing agent from session");
		try {
			if (agent != null) {
				// The server-side bean instance is released when the agent leaves the HTTP
				// session, so it does not outlive the user's session. Exceptions are only logged,
				// because unbinding must not fail.
				agent.remove();
			}
			// Clearing the reference means any later call on this object reconnects instead of
			// using the removed bean.
			agent = null;
		} catch (Exception e) {
			log.log(e);
		}
	}

	/**
	 * Get XI component tree.
	 *  
	 * @return XI component tree node
	 * 
	 * @throws BuildLandscapeException
	 */
	public synchronized XIComponentTreeNode getXILandscapeTree() throws BuildLandscapeException {
		// The tree is built only once, on first access. Later calls return the cached tree until
		// refreshXILandscapeTree() is called.
		if (landscapeTree == null) {
			refreshXILandscapeTree();
		}
		return landscapeTree;
	}
	
	/**
	 * Refresh XI component tree.
	 * 
	 * @throws BuildLandscapeException
	 */
	public synchronized void refreshXILandscapeTree() throws BuildLandscapeException {
		// The field is cleared first so that the old landscape is not kept if refresh() or
		// getXILandscape() throws.
		landscape = null;
		// The server side must refresh before the landscape is fetched; otherwise the tree would
		// be built from the bean's previous data.
		refresh();
		landscape = getXILandscape();
		// The field is assigned before the tree is built, so the field and the tree always
		// describe the same landscape once this returns normally.
		landscapeTree = XIComponentTreeNodeFactory.setRoot(landscape);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.rwb.agent.api.RWBAgent#getProgress()
	 */
	@Override
	public synchronized BuildProgress getProgress() {

		final String method = "getProgress()";
		log.path(method + ": entering");
		BuildProgress progress = null;
		try {
			// Unlike the other remote calls, this one connects only when no agent exists, and it
			// neither retries nor clears the agent reference.
			if (agent == null) {
				init();
			}
			progress = agent.getProgress();
		} catch (RemoteException e) {
			log.log(e);
			// A remote failure is reported as a null progress rather than as an exception, so
			// callers must handle null.
			return null;
		} catch (AgentException e) {
			log.log(e);
			return null;
		}
		log.path(method + ": exiting");
		return progress;
	}
	
	@Override
	public synchronized void refresh() throws BuildLandscapeException {
		final String method = "refresh()";
		log.path(method + ": entering"); // NOT SFW
		try {
			if (agent == null) {
				init();
			}
			// The server-side bean rebuilds its cached landscape. Subsequent getters then return
			// the rebuilt data.
			agent.refresh();
		} catch (NoSuchObjectException e) {
			log.warning(method + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				agent.refresh();
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(method + ": exiting"); // NOT SFW
	}
	
	/**
	 * The handle lets the same remote bean instance be reacquired later; a connection is made
	 * first if none exists.
	 */
	public synchronized Handle getEJBHandle() throws RemoteException, AgentException {
		if (agent == null) {
			// AgentException and RemoteException are passed straight to the caller here, with no
			// reconnect and no wrapping.
			init();
		}
		return agent.getHandle();
	}

	@Override
	public String getUser() {
		// The service user is read from the AII properties on every call, so changes to the
		// properties take effect without recreating the agent.
		AIIProperties aiiProp = AIIProperties.getInstance();
		return aiiProp.getProperty("com.sap.aii.rwb.serviceuser.name");
	}

	@Override
	public String getPassword() {
		AIIProperties aiiProp = AIIProperties.getInstance();
		// The password is read from the AII properties on every call in the same way.
		return aiiProp.getProperty("com.sap.aii.rwb.serviceuser.pwd");
	}

	@Override
	public synchronized MonitoringServer getMonitoringServer() throws BuildLandscapeException {
		final String METHOD = "getMonitoringServer()";
		log.entering(METHOD);
		MonitoringServer server = null;
		try {
			if (agent == null) {
				init();
			}
			// The same pattern applies here: one reconnect on NoSuchObjectException, and the
			// reference is cleared on other remote failures.
			server = agent.getMonitoringServer();
		} catch (NoSuchObjectException e) {
			log.warning(METHOD + ": SLDAgentBean not available anymore, try to get a new instance", e);
			agent = null;
			try {
				init();
				server = agent.getMonitoringServer();
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[]{e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[]{e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(METHOD + ": exiting"); // NOT SFW
		return server;
	}

	@Override
	public synchronized XIAdapterFramework getXIAdapterFramework(ObjectName comp) throws BuildLandscapeException {
		final String METHOD = "getXIAdapterFramework(ObjectName)";
		// comp must not be null, because it is dereferenced for the trace before any remote call
		// is made.
		log.path(METHOD + ": entering with " + comp.toString()); // NOT SFW
		XIAdapterFramework af = null;
		try {
			if (agent == null) {
				init();
			}
			af = agent.getXIAdapterFramework(comp);
		} catch (NoSuchObjectException e) {
			log.warning(METHOD + ": SLDAgentBean not available anymore, try to get a new instance", e); // NOT SFW
			agent = null;
			try {
				init();
				af = agent.getXIAdapterFramework(comp);
			} catch (AgentException e1) {
				throw new BuildLandscapeException(e1.getBabelMessage(), e1);
			} catch (RemoteException e2) {
				agent = null;
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e2.getMessage()}),
						e2);
			}
		} catch (RemoteException e) {
			agent = null;
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.agent.server.rb_LCRAgent.remoteException", new Object[] { e.getMessage()}), e);
		} catch (AgentException e) {
			throw new BuildLandscapeException(e.getBabelMessage(), e);
		}
		log.path(METHOD + ": exiting"); // NOT SFW
		return af;
	}
}
