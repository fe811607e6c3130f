package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.client.session.IClientSessionInformation;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.ejbutil.BeanInfo;
import com.sap.aii.ib.core.ejbutil.EJBUtil;
import com.sap.aii.ib.core.ejbutil.HomeFactoryException;
import com.sap.aii.ib.core.ejbutil.InitializationException;
import com.sap.aii.ib.core.filter.IFilterDefinition;
import com.sap.aii.ib.core.filter.IFilterInformation;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.ib.core.session.BasicSessionInformation;
import com.sap.aii.ib.core.session.ISessionInformation;
import com.sap.aii.ib.core.sysinfo.SystemInfo;
import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.ib.core.util.SystemMessage;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.login.DebugRouterData;
import com.sap.aii.ib.gui.personalization.CommonResource;
import com.sap.aii.ib.gui.script.ScriptUtil;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.ib.sbeans.login.LoginServiceBI;
import com.sap.aii.ib.sbeans.login.LoginServiceHome;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.engine.services.rmi_p4.MarshalException;
import com.sap.guid.IGUID;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ejb.AccessLocalException;
import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.SessionBean;

class LoginServiceImpl extends BeanAccessHandler implements LoginService 
{

  public static final String VERSION_ID = "$Id: //tc/xpi.ib/NW731EXT_08_REL/src/_ib_client_library_module/libm/api/com/sap/aii/ib/clsif/login/LoginServiceImpl.java#1 $";
  
  private static final String RB = "com.sap.aii.ib.clsif.login.rb_all.";

  /**
     * Name of the Login Home (aka "JNDI name")
     */
    private static final String LOGIN_HANDLER_JNDI_NAME = "LoginServiceBean";
    
    /**
     * The map is synchronized because business interfaces are fetched from client threads.
     */
    private Map remoteInterfaceCache = Collections.synchronizedMap(new HashMap());
    
    private static Logger log = Logger.getLogger(LoginService.class.getName());
    
    private IGUID lastSystemMessageID;
    
    private ServiceBase base = ServiceBase.createServiceBase("LoginService",null,null);
    
    private static final String PCK_LOOKUP_PREFIX = "PCK"; 
    
    LoginServiceImpl() {super(null);}
    
    /**
    * This listener is used to keep client content language on server
    * up to date with selection in user settings dialog.
    */
    private PropertyChangeListener lUserPreferredContentLanguagePropertyChangeListener = new PropertyChangeListener() 
    {
        public void propertyChange(final PropertyChangeEvent evt) 
        {
          defaultUserPreferredContentLanguagePropertyChange();
        }
    };
    
    /**
     *  Name of the system property carrying the SAP Logon Ticket.
     */
    public static final String SLT_PROPERTY_NAME = "jnlp.com.sap.aii.ib.slt";
    
    public static final String getSapLogonTicket() 
    {
        // Returns null when the property is not set, for example when the client was not started
        // with a ticket.
        String lSlt = System.getProperty(SLT_PROPERTY_NAME);
        if(lSlt == null) log.debug("Could not get SAP Logon Ticket");
        else log.debug("Got SAP Logon Ticket");
        return lSlt;
    }
    public void registerBeanInformation(String beanName, InternalLoginService impl)
    {
        base.registerServiceImpl(beanName, impl);
    }

    /**
     * Perform login.
     * 
     * @param userName The user name
     * @param password The password
     */
    public void login(String userName, String password) throws
    ServerAccessException, UserAuthorizationException, UserAuthenticationException,
    LoginServiceException {
        // by default the first installed language is taken as session language
        Language[] langs = this.getInstalledLanguages();
        // This requires at least one installed login language; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        this.login(userName, password, langs[0]);
    }    
    
    /**
     * Perform login with SAP Logon Ticket
     *      
     * @param logonTicket The SAP Logon Ticket
     * @param lang The selected session language
     */
    public void login(String logonTicket, Language lang) throws
    ServerAccessException, UserAuthorizationException, UserAuthenticationException,
    LoginServiceException {
        // Ticket login runs the application startup right after the server login.
        login(null, null, null, lang, null, logonTicket);
        startAppAfterLogin();
    }    
    
    /**
     * Perform login.
     * 
     * @param enteredUserName The user name
     * @param password The password
     * @param lang The selected session language
     */
    public void login(String enteredUserName, String password, Language lang)  throws
    ServerAccessException, UserAuthorizationException,UserAuthenticationException, LoginServiceException 
    {
        login(enteredUserName, password, null, lang, null);
    }
    
    /**
     * Perform login
     * 
     * @param enteredUserName The user name
     * @param password The password
     * @param lang The selected session language
     * @param aDebugRouter The debug router
     */
    public void login(String enteredUserName, String password, Language lang, DebugRouterData aDebugRouter)  throws
    ServerAccessException, UserAuthorizationException,UserAuthenticationException, LoginServiceException 
    {
        login(enteredUserName, password, null, lang, aDebugRouter);
    }
    
    /**
     * Perform login.
     * 
     * @param enteredUserName The user name
     * @param password The password
     * @param newPassword The new password (to be used only if the current password has expired)
     * @param lang The selected session language
     * @param aDebugRouter The debug router 
     */
    public void login(String enteredUserName, String password, String newPassword, Language lang, DebugRouterData aDebugRouter) 
    throws   UserAuthenticationException, UserAuthorizationException, 
    LoginServiceException, ServerAccessException 
    {
        // The six-argument login does not start the application, so every entry point that should
        // start it calls startAppAfterLogin after it.
        login(enteredUserName, password, newPassword, lang, aDebugRouter, null);
        startAppAfterLogin();
    }
    
     /**
     * Perform login.
     * 
     * @param enteredUserName The user name
     * @param password The password
     * @param newPassword The new password (to be used only if the current password has expired)
     * @param lang The selected session language
     * @param aDebugRouter The debug router 
     * @param logonTicket The SAP Logon Ticket. 
     */
    public void login(String enteredUserName, String password, String newPassword, Language lang, DebugRouterData aDebugRouter,
    String logonTicket) throws
    UserAuthorizationException, UserAuthenticationException, LoginServiceException, ServerAccessException 
    {
        // only the entered user name is used for hash calculation
        String sessionUsername = (enteredUserName == null) ? "?ticketLogon?" : enteredUserName;
        String sessionAuthHash = null;
        
        if(enteredUserName != null) 
        {
            // trim user name
            enteredUserName = enteredUserName.trim();
            
            log.debug("login as user " + enteredUserName + " with language " + lang);
        } else {
            log.debug("login with logon ticket and language " + lang);
        }
        // the session keeps a hash of the credentials instead of the credentials
        try {
            // A ticket, when present, takes the place of the password in the hash. If hashing
            // fails, the hash stays null and login still goes on.
            if (logonTicket != null) 
                sessionAuthHash = ScriptUtil.getPasswordHash(sessionUsername, logonTicket);
            else 
                sessionAuthHash = ScriptUtil.getPasswordHash(sessionUsername, password);
        } catch (NoSuchAlgorithmException e) {
            log.warning("Could not calculate password hash.",e);
        } catch (UnsupportedEncodingException e) {
            log.warning("Encoding not supported.",e);
        }
        
        // The client session is created before any server contact, so it already exists if the
        // server login below fails.
        IClientSessionInformation session = ClientSessionInformationProvider.getInstance().
                login(sessionUsername, lang, null, logonTicket, sessionAuthHash);
        
        if(EJBUtil.serverlessTestMode()) 
        {
            log.info("Application is running in testmode without transactional support (no application server involved)");
            log.info("Login for user " + sessionUsername + " is not really executed.");
            // reflective access to the server-side session information provider in test mode
            try {
                // Reflection keeps this client library free of a compile-time dependency on the
                // server-side provider class. Any failure, including a missing class, becomes a
                // LoginServiceException.
                Class serverSessionClass = Class.forName("com.sap.aii.ib.server.session.ServerSessionInformationProvider");
                
                Method m = serverSessionClass.getMethod("getInstance");
                Object obj = m.invoke(null); 
                
                Class info = obj.getClass();
                
                Method m2 = info.getMethod("loginServerless", new Class[]{String.class, Language.class, Language.class});
                m2.invoke(obj, new Object[]{sessionUsername, lang, null});
            } catch (Exception e1) {
                throw new LoginServiceException(e1); 
            }
        }
        else 
        {
              log.info("Login of user " + sessionUsername + " for client thread: " + Thread.currentThread().getName());
            // initialize the Homefactory with the user information for login
            try {
                // This must run before getHomeFactory(true), which throws a BaseRuntimeException
                // if the remote factory is not initialized.
                EJBHomeFactory.initRemoteFactory(sessionUsername, password, newPassword, aDebugRouter, logonTicket);
            } catch (InitializationException e) 
            {
                throw new LoginServiceException(e);
            }
            EJBHomeFactory ehf = getHomeFactory(true);
            
            log.debug("Fetching LoginServiceHome ...");
            LoginServiceHome home = getLoginHome(ehf);
            
            log.debug("Creating LoginServiceBean ...");
            // A null argument selects the no-argument create() on the home.
            LoginServiceBI loginBI = (LoginServiceBI) createRemoteInterface(home, null);
            
            // the rest of logon
            String serverUserName = _login(lang, loginBI);
            
            // with logon ticket the session takes the user name from the server
            if (enteredUserName == null && serverUserName != null) 
            {
                session.setUserName(serverUserName);
                log.info("Login for user " + session.getUserName() + " with logon ticket done.");
            }
            else log.info("Login for user " + session.getUserName() + " done.");
            
            // if the server shows the user name differently (e.g. upper-case), the client session takes the server's
            if (enteredUserName != null && serverUserName != null && !enteredUserName.equalsIgnoreCase(serverUserName)) 
            {
                session.setUserName(serverUserName); 
                log.info("Client username changed to server username."); 
            }
        } 
    }
    
    
    private void startAppAfterLogin() 
	{
        // Startup must finish before post-startup. Each step retries once and throws
        // BaseRuntimeException if the retry fails too.
        startApp();
        postStartApp();
	}
    
    private LoginServiceHome getLoginHome(EJBHomeFactory ehf) throws ServerAccessException	{
		try {
			return (LoginServiceHome) ehf.lookUpHome(LoginServiceHome.class, LOGIN_HANDLER_JNDI_NAME);
		} catch (HomeFactoryException e) {
			// Lookup failures become checked ServerAccessException so that login callers receive
			// them as a connection error.
			throw new ServerAccessException(Level.ERROR, e.getBabelMessage(), (BabelMessage) e.getAssistanceMessage());
		} catch (ReconnectRuntimeException e) {
			throw new ServerAccessException(e.getBabelMessage(), e);
		}
	}
    
    private String _login(Language lang, LoginServiceBI loginBI) throws LoginServiceException, UserAuthenticationException 
    {
        String userName = "?";
        try 
        {
            log.debug("Starting user login (lang=" + lang + ") ...");
            userName = loginBI.login(lang);
            log.debug("User " + userName + " successfully logged in.");
        }     
        catch (RemoteException remex) 
        {
            handleRemoteExInBusinessMethod(remex);  
            // Only checked with assertions enabled. Otherwise, if the handler returns, "?" is
            // returned as the user name.
            assert false : "handleRemoteExInBusinessMethod() should have thrown exception";
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
            // in case of a reconnect the following method throws a RuntimeException
            handleRuntimeExInBusinessMethod(re, loginBI); 
            // Only checked with assertions enabled. Otherwise, if the handler returns, "?" is
            // returned as the user name.
            assert false : "handleRuntimeExInBusinessMethod() should have thrown exception";
        }
        
        return userName;
    }
    
    private EJBHomeFactory getHomeFactory(boolean expectInitialized) 
    {
        EJBHomeFactory ehf;
        try 
        {
            ehf = EJBHomeFactory.getRemoteFactory();
        } 
        catch (InitializationException e) 
        {
            // Login passes true, so a missing factory there is a hard error. Business calls pass
            // false and go through the reconnect path instead.
            if (expectInitialized) 
            { 
                throw new BaseRuntimeException(new BabelMessage(RB+"INIT_ERROR", new Object[0]),e);
            } else 
            {
            	log.errorWithID("IBF.clntlib.005127", "Internal initialization error: Did you attempt to access the server without logging on?");
                // in case of a reconnect an exception is thrown an we have to return immediately
                reconnect(new ReconnectRuntimeException(new BabelMessage(RB+"INIT_ERROR", new Object[0]), false));
                throw new AssertionError("reconnect() should have thrown exception");
            }
        }
        return ehf;
    }
    
    
    /**
     * Read user preferred content language for originals from personalization.
     *  
     * @return Language 
     */ 
    Language getUserPreferredContentLanguageFromPersonalization()
	{
      // A resource that is not a CommonResource, including null, is logged and raises
      // IllegalStateException.
      IResource cResource = PersonalizationManager.getResource("GeneralResource");
      if (cResource instanceof CommonResource) 
      {
        return (((CommonResource) cResource).getContentLanguage());
      } else {
        log.log(Level.ERROR, (Category) null, "IBF.clntlib.005126",
          "PersonalizationManager.getResource({0}) returned {1} which is not an instance of {2} as expected!",
          (Throwable) null, new Object[] { "GeneralResource", cResource, CommonResource.class.getName() });
        throw new IllegalStateException("PersonalizationManager.getResource("
          + "GeneralResource) returned " + cResource
          + " which is not an instance of "
          + CommonResource.class.getName() + " as expected!");
      }              
	}   
     
    
  	/**
     * React on property change event. 
     */
    private void defaultUserPreferredContentLanguagePropertyChange()
    {
      try 
      {
    	  // Both the server and the client session are updated. Failures are only logged, because
    	  // this runs inside a property listener.
    	  setUserPreferredContentLanguage(getUserPreferredContentLanguageFromPersonalization(), true, true);
      } 
      catch (Exception e) 
      {
    	  log.error("IBF.clntlib.005121", "Setting user preferred content language on server failed!", e);
      }
    }      
    
    
    /**
     * Register a property change listener to GeneralResource. 
     */  
   
	public void registerUserPreferredContentLanguagePropertyChangeListener()  
	{
      IResource cResource = PersonalizationManager.getResource("GeneralResource");
      if (cResource instanceof CommonResource) 
      {
    	  // Only changes to objectContentLanguage reach the listener. Each call adds the same
    	  // listener again.
    	  cResource.addPropertyChangeListener("objectContentLanguage", lUserPreferredContentLanguagePropertyChangeListener);
      } else {
        log.log(Level.ERROR, (Category) null, "IBF.clntlib.005126",
          "PersonalizationManager.getResource({0}) returned {1} which is not an instance of {2} as expected!",
          (Throwable) null, new Object[] { "GeneralResource", cResource, CommonResource.class.getName() });
        throw new IllegalStateException("PersonalizationManager.getResource(GeneralResource) returned " + cResource + " which is not an instance of " + CommonResource.class.getName() + " as expected!");
      }
	}
	

    /**
     * Server-side startup of the application component, retried once on failure.
     */
    private void startApp() 
    { 
        try 
        {
        	// server-side startup of repository
            ApplicationComponent.startup(); 
        } 
        catch (Exception e) 
        {
            log.error("IBF.clntlib.005122","Error during server-side application startup.", e);
            try 
            {
                log.path("Retry application startup ....");
                // Before the single retry, an unresolved type id is replaced by REPOSITORY_SERVER;
                // any other type id is kept.
                if(ApplicationComponent.getTypeId().equals("UNKNOWN_TYPE")) 
                // fall back to the repository server type
                {
                    ApplicationComponent.setTypeId("REPOSITORY_SERVER");
                }
                ApplicationComponent.startup(); 
            } 
            catch (Exception e2) 
            {
                log.log(Level.ERROR, (Category) null, "IBF.clntlib.005125","Retrying application startup failed : {0}", e2, new Object[]{"REPOSITORY_SERVER"});       
                throw new BaseRuntimeException(e2);
            }
        }
    }
    
    /**
     * Post Startup of the Application Component. 
     */
    private void postStartApp() 
    { 
        try 
        {
            ApplicationComponent.postStartup(); 
        } 
        catch (Exception e) 
        {
            log.error("IBF.clntlib.005123","Error during server-side application POST startup", e);
            try 
            {
                log.path("Retry application startup ....");
                if(ApplicationComponent.getTypeId().equals("UNKNOWN_TYPE")) 
                // fall back to the repository server type
                {
                    ApplicationComponent.setTypeId("REPOSITORY_SERVER");
                }
                // The retry repeats only postStartup, not startup.
                ApplicationComponent.postStartup(); 
            } 
            catch(Exception e2) 
            {    
                throw new BaseRuntimeException(e2);
            }
        }
    }

    public Language[] getInstalledLanguages() 
    {
        return PropertyUtil.getLoginLanguages();
    } 
    
    public Object getBusinessInterface(String beanName) throws ReconnectRuntimeException 
    {
        // A pending reconnect is checked before the cache so that interfaces from the broken
        // connection are not handed out.
        if (ReconnectProcessor.getInstance().isReconnectRunning()) 
        {
            reconnect(new BaseException("Pending reconnect detected inside getBusinessInterface(" + beanName + ")"));
            assert false : "reconnect() method should have thrown exception";
        }
        
        // check whether we can have the requested remote interface in our cache
        Object bean = remoteInterfaceCache.get(beanName);
        if (bean != null) 
        {
            log.debug("Found cached remote interface " + beanName);
            return bean;
        }
        
        // The bean name must have been registered through registerBeanInformation before the first
        // lookup.
        BeanInfo beanInfo = getBeanInfo(beanName);
        
        // not cached: create the remote interface
        if (EJBUtil.serverlessTestMode()) 
        {
            bean = serverlessBeanCreation(beanInfo);
        } 
        else 
        {
            EJBHomeFactory homeFactory = getHomeFactory(false);
            EJBHome home = getHomeInterface(beanInfo, homeFactory);
            
            try 
            {
            	// the PCK access bean is not a GeneralBusinessInterface
            	if(ApplicationComponent.getApplicationId().equals(PCK_LOOKUP_PREFIX) && beanName.equals("PCKAccessBean")) {
                    bean = this.createRemoteInterfacePck(home, null);
            	} 
            	else 
            	{
                    bean = (Object) createRemoteInterface(home, null);
            	}
            } 
            catch (UserAuthorizationException e) 
            {
                throw new BaseRuntimeException(e);
            }
        }
        
        // wrap bean in a proxy
        if (bean instanceof GeneralBusinessInterface) 
        {
            // use provider for abstraction
            bean = LoginServiceProvider.getBeanProxyProvider().getBeanProxy((GeneralBusinessInterface)bean, beanInfo, this);
        }
        
        // put remote interface to cache 
        remoteInterfaceCache.put(beanName, bean);
      
        return bean;
    }
    
    private EJBHome getHomeInterface(BeanInfo beanInfo, EJBHomeFactory homeFactory) throws ReconnectRuntimeException 
    {
    	
        EJBHome result = null;
        String lookUpName = beanInfo.getLookupName();
        try 
        {
            result = homeFactory.lookUpHome(beanInfo.getHomeInterface(), lookUpName);
        } 
        catch (HomeFactoryException e) 
        {
            // lookup failed: internal error
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005124","Internal error during bean lookup for bean {0}", e, new Object[]{lookUpName});  
            throw new BaseRuntimeException(new BabelMessage(RB+"LOOKUP_ERROR",new Object[]{lookUpName}),e);
        }
        
        return result;
    }
   
    private Object serverlessBeanCreation(BeanInfo beanInfo) 
    {
        Object bean;
        try 
        {
            // Test mode creates the implementation class directly and calls ejbActivate itself, so
            // the class needs an accessible no-argument constructor and must implement
            // SessionBean.
            bean = beanInfo.getBeanImplementation().newInstance(); 
            SessionBean sb =  (SessionBean) bean;
            sb.ejbActivate();
        } 
        catch (InstantiationException e) 
        {
        	log.error("IBF.clntlib.005128", "Problem generating implementation class (in server-free test mode)", e);
            throw new BaseRuntimeException(new BabelMessage(RB+"COULD_NOT_CREATE_BEANIMPLE", new Object[0]), e);
        } 
        catch (IllegalAccessException e) 
        {
        	log.error("IBF.clntlib.005128", "Problem generating implementation class (in server-free test mode)", e);
            throw new BaseRuntimeException(new BabelMessage(RB+"COULD_NOT_CREATE_BEANIMPLE", new Object[0]), e);
        } 
        catch (RemoteException e) 
        {
        	log.error("IBF.clntlib.005128", "Problem generating implementation class (in server-free test mode)", e);
            throw new BaseRuntimeException(new BabelMessage(RB+"COULD_NOT_CREATE_BEANIMPLE", new Object[0]), e);
        } 
        return bean;
    }
    
    public void invalidateBusinessInterfaces() 
    {
        // Later lookups create new remote interfaces and proxies.
        remoteInterfaceCache.clear();
    }
    
    public void invalidateBusinessInterface(String beanName) 
    {
        remoteInterfaceCache.remove(beanName);
    }

    public void setReconnectTest(boolean success) 
    {
        ReconnectProcessor.getInstance().setReconnectTest(success);
    }
    
    /**
     * SystemMessages. This method has to tell
     * if there is one or not. In case there is, it has to keep track
     * that the client doesn't read the system message twice. 
     */ 
    public MessageList getSystemMessages() throws LoginServiceException 
    {
        // enter service from client layer saving reference to handler (needed by exception handling)
        LoginServiceBI lh = null;
        try 
        {
            lh = (LoginServiceBI) getBusinessInterface( LOGIN_HANDLER_JNDI_NAME);
            SystemMessage[] mc = lh.getSystemMessages( lastSystemMessageID);
            // A null array from the server would throw here, and the RuntimeException handler
            // below would catch it.
            if(mc.length == 0) {
            	log.debug("Found no System Message");
                // No messages yields null, not an empty MessageList, so callers must check for
                // null.
                return null;
            }
            MessageList ret = new MessageList();
            Date current = new Date();
            BabelMessage msg = null;

            for(int i=0; i < mc.length ; ++i) {
				// skip expired messages
				if (!mc[i].getExpirationDate().before(current)) 
                {
					switch (mc[i].getSystemMessageType()) 
                    {
					    case 1 :
                            // System message for the user
						    SessionInformation sinfo = SessionInformation.getInstance();
						    msg = new BabelMessage(
								RB+"SYSTEM_MESSAGE_FOR_USER", new Object[] {mc[i].getUser(),
								mc[i].getCreationDate(), 
								sinfo.getUserName()});
						    break;
					    default:
                            // System message to everybody
						    msg = new BabelMessage(
								RB+"SYSTEM_MESSAGE_FOR_ALL", new Object[] {mc[i].getUser(),
								mc[i].getCreationDate()});
						    break;
					}
					// Each kept message adds two entries to the list: the header built above, then
					// the message text itself.
					ret.add(msg);
					ret.add(mc[i].getMsg());
				}
            } // for
            // The marker is taken from the first returned entry even when that entry was skipped
            // as expired. The next call passes it back to the server.
            lastSystemMessageID = mc[0].getMsgID();
            return ret;
        } 
        // pass on this exception, the caller has enough context to handle this situation
        catch (RemoteException remex) 
        {
            handleRemoteExInBusinessMethod(remex);  
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
            handleRuntimeExInBusinessMethod(re, lh); 
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }      
    }    
    
    // send a system message to all users
    public void sendSystemMessage(Message msg) throws LoginServiceException 
    {
        // enter service from client layer saving reference to handler (needed by exception handling)
        LoginServiceBI lh = null;
        try 
        {
            lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
            lh.sendSystemMessage(msg);
        } 
        // pass on this exception, the caller has enough context to handle this situation
        catch (RemoteException remex) 
        {
            handleRemoteExInBusinessMethod(remex);  
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
            handleRuntimeExInBusinessMethod(re, lh); 
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
    }

    
    /**
     *  Update session information, accept options for client and/or server side. 
     * @param   userPreferredContentLanguage The new value for userPreferredContentLanguage after update of client preferences.
     * @param   updateServerSessionInformation 
     *          Flag, if server session information is updated.
     * @param   updateClientSessionInformation 
     *          Flag, if client session information is updated.
     */      
	
	public void setUserPreferredContentLanguage(Language userPreferredContentLanguage
	    , boolean updateServerSessionInformation
	    , boolean updateClientSessionInformation) throws LoginServiceException
	{
      log.debug("Invocation of setUserPreferredContentLanguage" +
        "(defaultContentOriginalLanguage=" + userPreferredContentLanguage 
        + ", updateClientSessionInformation=" + updateClientSessionInformation + ")");
      
      // Server and client updates are independent. A server failure throws before the client
      // update runs.
      if (updateServerSessionInformation)
      {  
        // enter service from client layer saving reference to handler (needed by exception handling) 
        log.debug("Updating session information on server ...");
        LoginServiceBI lh = null;
        try 
        {
          lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
          // just pass through to the server
          lh.setUserPreferredContentLanguage(userPreferredContentLanguage);
          log.debug("Updating session information on server ... DONE.");
        } 
        // pass on this exception, the caller has enough context to handle this situation
        catch (RemoteException remex) 
        {
          log.error("IBF.clntlib.005129","Updating session information on server .... FAILED!", remex);
          handleRemoteExInBusinessMethod(remex);  
          throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");  
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
          log.error("IBF.clntlib.005129","Updating session information on server .... FAILED!", re);
          log.error("Updating session information on server ... FAILED!", re);
          handleRuntimeExInBusinessMethod(re, lh); 
          throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");  
        }
      }
       
      // store preference in client session 
      if (updateClientSessionInformation) 
      {
        log.debug("Updating session information on client ...");	
        try 
        {
          ISessionInformation lSessionInformation = ClientSessionInformationProvider.getInstance().getCurrentSession();
          lSessionInformation.setUserPreferredContentLanguage(userPreferredContentLanguage);       
          log.debug("Updating session information on client ... DONE.");	                
        } 
        catch (RuntimeException e) 
        {
          log.error("IBF.clntlib.005130", "Updating session information on client ... FAILED!", e);
          String lMsg = "Exception occured setting user preferred content language to \"" + userPreferredContentLanguage + "\"";
          // Client-side runtime failures are wrapped as a checked LoginServiceException that
          // carries the language in its text.
          throw new LoginServiceException(BabelMessage.createFromString(lMsg), e);
        }
      }    
	}      

 
    
    public void resetMessageReader() 
    {
        // NULL_GUID sends no marker, so messages already shown may be returned again on the next
        // read.
        lastSystemMessageID = GUIDFactory.NULL_GUID; // reset to no system message available
    }
    
    /**
     * Gets some info about a "topic" from the Server.
     *  
     */     
     public SystemInfo getServerInformation(String what) 
     {
        // enter service from client layer saving reference to handler (needed by exception handling)
        LoginServiceBI lh = null;
        try 
        {
            lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
            return(lh.getServerInformation(what));
        } 
        // pass on this exception, the caller has enough context to handle this situation
        catch (RemoteException remex) 
        {
            handleRemoteExInBusinessMethod(remex);  
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
            handleRuntimeExInBusinessMethod(re, lh); 
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
        
    }
    
    /**
     * Close remote interface factory and log off the user locally and on server.
     */
    public void logout() 
    {
        if(EJBUtil.serverlessTestMode()) 
        {
            // Test mode has no server session or factory to close.
            return;
        }
        // get the login remote interface
        LoginServiceBI loginBean = null;
        loginBean = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
        
        // If the login bean is missing, the remote factory is left open.
        if (loginBean == null) 
        {
            log.warning("Log-off process aborted.");
            log.debug("Missing Remote Interface of LoginServiceBean for client thread: " + Thread.currentThread().getName());
            return;
        }

        try 
        {
            // A server-side logout failure is only logged; the local remote factory is still
            // closed below.
            loginBean.logout();
        } 
        catch (RemoteException e) 
        {
            log.warning("Log-off process failed on the server side.", e);
        }
        
        // close connection
        try 
        {
            EJBHomeFactory.getRemoteFactory().closeRemoteFactory();
        } 
        catch (InitializationException e) 
        {
            log.error("IBF.clntlib.005131", "Log-off process failed. Some resources could not be released.", e);
        }
    }
    
    private BeanInfo getBeanInfo(String beanName) 
    {
        // An unregistered name gives null here and fails with a NullPointerException when the bean
        // info is built.
        InternalLoginService ils = (InternalLoginService) base.getServiceImpl(beanName);
        return new BeanInfo(beanName, ils.getHomeInterfaceClass(), ils.getBeanImplementationClassName());
    }
     
    public void reconnect(Throwable rootCause) throws ReconnectRuntimeException 
    {
        // The cache is passed to the processor together with this service.
        ReconnectProcessor.getInstance().reconnect(remoteInterfaceCache, rootCause, this);
    }
    
    /**
     * Read the allowed filter definitions from the server.
    */
    
    public Set<IFilterDefinition> findAllowedFilterDefinitions() throws ResourceException, UserAuthorizationException, QueryServiceException
    {
        // enter service from client layer saving reference to handler (needed by exception handling)
        LoginServiceBI lh = null;
        try 
        {
            lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
            return( lh.findAllowedFilterDefinitions());
        } 
        // pass on this exception, the caller has enough context to handle this situation
        catch (RemoteException remex) 
        {
            handleRemoteExInBusinessMethod(remex);  
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
            handleRuntimeExInBusinessMethod(re, lh); 
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
    }

    /**
     * Gets the allowed usage profiles from the server.
     * @return The set of allowed usage profiles
     */
	@SuppressWarnings("unchecked")
	@Override
	public Set<IFilterInformation> getAllowedUsageProfiles() throws UserAuthorizationException, ResourceException, XiServerItemException
	{
        // enter service from client layer saving reference to handler (needed by exception handling)
        LoginServiceBI lh = null;
        try
        {
            lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
            return( lh.getAllowedUsageProfiles());
        } 
        // pass on this exception, the caller has enough context to handle this situation
        catch (RemoteException remex) 
        {
            handleRemoteExInBusinessMethod(remex);  
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
        }
        // here we might end up only if no reconnect was successful, so we leave the following up to the caller
        catch (RuntimeException re) 
        {
            handleRuntimeExInBusinessMethod(re, lh); 
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
    }
	
    /**
	 * Synchronizes the server session with the client session.
     */
	public void syncWithClientSession(ISessionInformation aSessionInformation) throws LoginServiceException
	{
        // enter service from client layer saving reference to handler (needed by exception handling)
		LoginServiceBI lh = null;
		try 
		{
		    lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
		    // Only the user name, language, content language and filter information are copied
		    // into the object sent to the server.
		    ISessionInformation lSessionInformation = new BasicSessionInformation(aSessionInformation.getUserName(),
		                                                                           aSessionInformation.getUserLanguage(),
		                                                                           aSessionInformation.getUserPreferredContentLanguage(),
		                                                                           aSessionInformation.getUserFilterInformation());
            lh.syncWithClientSession(lSessionInformation);
		} 
		// pass on this exception, the caller has enough context to handle this situation
		catch (RemoteException remex) 
		{
		    handleRemoteExInBusinessMethod(remex);  
		    throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
		}
		// here we might end up only if no reconnect was successful, so we leave the following up to the caller
		catch (RuntimeException re) 
		{
		    handleRuntimeExInBusinessMethod(re, lh); 
		    throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
		}            		
	}
	
	/**
	 * Generate remote interface accesible as javabean, using the remote home interface
	 * and invoking the defined parameters.
	 * 
	 * @param homeIF - the remote home interface
	 * @param createMethodParam - the parameter for the create() method. if null, no parameter is assumed.
	 * @return returns the remote Interface.
	 * @throws UserAuthorizationException if the bean-specific access rights for the bean is not given
	 * @throws ReconnectRuntimeException 
     */
    private GeneralBusinessInterface createRemoteInterface(EJBHome homeIF, Object createMethodParam) throws UserAuthorizationException, ReconnectRuntimeException {
    	log.debug("Create Remote Interface using reflection ...");

    	try { // to find the create method with reflection
    		Method createMethod;
    		if(createMethodParam == null) {
    		createMethod = homeIF.getClass().getMethod("create",(Class[]) null);
    		}
    		else {
    			createMethod = homeIF.getClass().getMethod("create", new Class[] {createMethodParam.getClass()});
    		}
    		try { // to invoke the create/constructor method of the remote home interface
    			if(createMethodParam == null) {
                    return (GeneralBusinessInterface) createMethod.invoke(homeIF,(Object[]) null);
    			}
                return (GeneralBusinessInterface) createMethod.invoke(homeIF, createMethodParam);
    		} catch (IllegalAccessException iacce) { 
    			// cannot access create() in EJBHome Object ?? should never happen
    			log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", iacce, new Object[]{homeIF.getClass().getName()} );
    			throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ), iacce);
    		} catch (IllegalArgumentException iarge) {
    			// the passed argument does not match the declared formal parameter (??), should never happen (?)
    			log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", iarge, new Object[]{homeIF.getClass().getName()} );
    			throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ), iarge);
    		} catch (InvocationTargetException ite) {
    			// exception thrown by the server-side create method
		    	Throwable rootCause = ite.getTargetException();
				// NoSuchObjectException is a RemoteException, so it must be tested before the
				// general RemoteException branch or it would never reach reconnect.
				if (rootCause instanceof NoSuchObjectException) {
					// we use the reconnect routine and discard the exception
					reconnect((NoSuchObjectException) rootCause);
					// we should never get here
					return null;
				} else if (rootCause instanceof MarshalException) {
					log.error("IBF.clntlib.005135", "Error in server connection. Server software is probably being updated", rootCause);
					throw new BaseRuntimeException(new BabelMessage(RB+"RECONNECT_IMPOSSIBLE", new Object[0]), new BabelMessage(RB+"RECONNECT_IMPOSSIBLE_A", new Object[0]));
				} else if (rootCause instanceof RemoteException) {
					RemoteException re = (RemoteException) rootCause;
					if (re.detail instanceof ExceptionInInitializerError) {
						log.error("IBF.clntlib.005136", "Error during bean class initialization", re);
						throw new BaseRuntimeException(BabelMessage.createFromString("Error during Bean class initialization: " + re.getMessage()), re);
					} else { // other exception ?? handle exception default way
						if (re instanceof AccessException) {
							log.error("IBF.clntlib.005137", "No authorization for this action", re);
							throw asAuthorizationException(re);
						} else {
							log.errorWithID("IBF.clntlib.005138", "Error during Remote Interface creation");
							throw new BaseRuntimeException(BabelMessage.createFromString("Error during Remote Interface creation"), re);
						}
					}
				} else if (rootCause instanceof AccessLocalException) {
					// no authorization for this method call
					log.errorWithID("IBF.clntlib.005137", "No authorization for this action");
					throw asAuthorizationException(rootCause);
			    } else if (rootCause instanceof CreateException) {
			    	log.error("IBF.clntlib.005139", "Error during Bean instance creation", rootCause);
				    throw new BaseRuntimeException(BabelMessage.createFromString("Error during Bean instance creation"), rootCause);
		        } else if (rootCause instanceof RuntimeException) {
			    	// Any other runtime failure in create() is treated as a lost connection and
			    	// handed to reconnect.
			    	reconnect((RuntimeException) rootCause);
			    	return null;
			    } else {
			    	throw new BaseRuntimeException(rootCause);
			    }
    		} // invocation target exception
    	} catch (NoSuchMethodException nsme) {
    		// no default constructor or create() method is available
			log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", nsme, new Object[]{homeIF.getClass().getName()} );
			throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ));
    	} catch (SecurityException se) {
    		// either no reflection or create()/constructor method not accessible
			log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", se, new Object[]{homeIF.getClass().getName()} );
			throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ));
        }
    }

	/**
	 * Generate remote interface accesible as javabean, using the remote home interface
	 * and invoking the defined parameters.
	 * 
	 * @param homeIF - the remote home interface
	 * @param createMethodParam - the parameter for the create() method. if null, no parameter is assumed.
	 * @return returns the remote Interface.
	 * @throws UserAuthorizationException if the bean-specific access rights for the bean is not given
	 * @throws ReconnectRuntimeException 
     */
    private Object createRemoteInterfacePck(EJBHome homeIF, Object createMethodParam) throws UserAuthorizationException, ReconnectRuntimeException {
		log.debug("Create Remote Interface using reflection ...");

		try { // to find the create method with reflection
			Method createMethod;
			if(createMethodParam == null) {
				createMethod = homeIF.getClass().getMethod("create",(Class[]) null);
			}
			else {
				createMethod = homeIF.getClass().getMethod("create", new Class[] {createMethodParam.getClass()});
			}
			try { // to invoke the create() method of the remote home interface
				if(createMethodParam == null) {
                    return createMethod.invoke(homeIF,(Object[]) null);
				}
                return createMethod.invoke(homeIF, createMethodParam);
			} catch (IllegalAccessException iacce) { 
				// cannot access create() in EJBHome Object ?? should never happen
				log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", iacce, new Object[]{homeIF.getClass().getName()} );
				throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ), iacce);
			} catch (IllegalArgumentException iarge) {
				// the passed argument does not match the declared formal parameter (??), should never happen (?)
				log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", iarge, new Object[]{homeIF.getClass().getName()} );
				throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ), iarge);
			} catch (InvocationTargetException ite) {
				// exception thrown by the server-side create method
		    	Throwable rootCause = ite.getTargetException();
				// NoSuchObjectException is a RemoteException, so this order keeps it out of the
				// general RemoteException branch.
				if (rootCause instanceof NoSuchObjectException) {
					// we use the reconnect routine and discard the exception
					reconnect((NoSuchObjectException) rootCause);
					// we should never get here
					return null;
				} else if (rootCause instanceof MarshalException) {
					log.error("IBF.clntlib.005132", "Error in server connection. Server software is probably being updated", rootCause);
					throw new BaseRuntimeException(new BabelMessage(RB+"RECONNECT_IMPOSSIBLE", new Object[0]), new BabelMessage(RB+"RECONNECT_IMPOSSIBLE_A", new Object[0]));
				} else if (rootCause instanceof RemoteException) {
					RemoteException re = (RemoteException) rootCause;
					if (re.detail instanceof ExceptionInInitializerError) {
						log.error("IBF.clntlib.005133", "Error during bean class initialization", re);
						throw new BaseRuntimeException(BabelMessage.createFromString("Error during Bean class initialization: " + re.getMessage()), re);
					} else { // other exception ?? handle exception default way
						if (re instanceof AccessException) {
							log.errorWithID("IBF.clntlib.005137", "No authorization for this action");
							throw asAuthorizationException((AccessException) re);
						} else {
							log.errorWithID("IBF.clntlib.005138", "Error during Remote Interface creation");
							throw new BaseRuntimeException(BabelMessage.createFromString("Error during Remote Interface creation"), re);
						}
					}
			    } else if (rootCause instanceof CreateException) {
			    	log.error("IBF.clntlib.005139", "Error during Bean instance creation", rootCause);
				    throw new BaseRuntimeException(BabelMessage.createFromString("Error during Bean instance creation"), rootCause);
		        } else if (rootCause instanceof RuntimeException) {
			    	reconnect((RuntimeException) rootCause);
			    	return null;
			    } else {
			    	throw new BaseRuntimeException(rootCause);
			    }
			} // invocation target exception
		} catch (NoSuchMethodException nsme) {
			// no default constructor or create() method is available
			log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", nsme, new Object[]{homeIF.getClass().getName()} );
			throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ));
		} catch (SecurityException se) {
			// either no reflection or create()/constructor method not accessible
			log.log(Level.ERROR, (Category) null, "IBF.clntlib.005134", "Internal error: Home interface {0} must implement GenericEJBHomeInterface", se, new Object[]{homeIF.getClass().getName()} );
			throw new BaseRuntimeException(new BabelMessage(RB+"HOME_INTERFACE_DEFINITION_ERROR", new Object[]{homeIF.getClass().getName()} ));
		}
   }



	/**
	 * This call has no RemoteException or RuntimeException handling, so failures propagate to the
	 * caller without reconnect. Test mode always returns 0.
	 */
	public int getNoOfFailedAttempts()
	{
        if(EJBUtil.serverlessTestMode()) return 0;
        LoginServiceBI lh;
        lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
        return ( lh.getNoOfFailedAttempts());

    }

    @Override
    public long getPasswordExpirationNotificationDays()
    {
        // This call has no reconnect handling, so failures propagate to the caller. Test mode
        // always returns 0.
        if(EJBUtil.serverlessTestMode()) return 0;
        LoginServiceBI lh;
        lh = (LoginServiceBI) getBusinessInterface(LOGIN_HANDLER_JNDI_NAME);
        return ( lh.getPasswordExpirationNotificationDays());

    }
}
