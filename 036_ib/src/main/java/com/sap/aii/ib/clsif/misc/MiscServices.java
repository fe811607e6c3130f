/*
 * Client-side front for a remote service bean: each public method fetches the bean named by
 * JNDI_BEAN_NAME through the inherited getBean, casts it to MiscServicesBI, and forwards its
 * arguments to the method of the same name. The methods keep no state between calls and need no
 * call order; the bean is looked up again on every call. Errors take one path in all of them: a
 * RemoteException goes to handleRemoteExInBusinessMethod and a RuntimeException to
 * handleRuntimeExInBusinessMethod together with the bean, and each handler call is followed by
 * throwing UnreachableException so that no catch block falls through without a result.
 */
package com.sap.aii.ib.clsif.misc;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.WsdlGenerationSettings;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.ifr.XsdParam;
import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.bom.landscape.SLDElementNotFoundException;
import com.sap.aii.ib.bom.landscape.SoftwareComponent;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.sbeans.misc.LockingException;
import com.sap.aii.ib.sbeans.misc.MiscServicesBI;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.xml.api.XPathMap;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiscServices extends BeanAccessHandler
{
  /**
   * Lookup name shared by every method in this class, so changing it redirects all calls at once.
   */
  private static final String JNDI_BEAN_NAME = "MiscServicesBean";

  /**
   * Only getDocuBases, getAdapterMetadata and clearSLDCache write to this logger; the other
   * methods forward without logging.
   */
  private static final Logger log = Logger.getLogger( MiscServices.class.getName() );

  /**
   * Hands the login service from LoginServiceProvider to BeanAccessHandler, so every later getBean
   * call in this class goes through the superclass set up with it.
   */
  public MiscServices()
  {
	super( LoginServiceProvider.getLoginService() );
  }

  public Map getDocuBases() throws ResourceException
  {
	// Starts as null and is assigned inside the try, so if getBean itself throws a
	// RuntimeException the handler receives null instead of a bean.
	MiscServicesBI bean = null;

	try
	{
	  log.info( "calling getDocuBases()" );
	  bean = (MiscServicesBI)this.getBean( JNDI_BEAN_NAME );
	  final Map result = bean.getDocuBases();
	  // The count is read from the returned map; a null map would make size() throw, and that
	  // RuntimeException goes to the runtime handler below.
	  log.info( "got " + result.size() + " results" );

	  return result;
	}
	catch( RemoteException remex )
	{
	  // The handler is expected to end the call by throwing; the UnreachableException after it
	  // gives the catch block a defined end, so a handler that returned normally still cannot make
	  // this method return without a map.
	  handleRemoteExInBusinessMethod( remex );
	  throw new UnreachableException();
	}
	catch( java.lang.RuntimeException re )
	{
	  handleRuntimeExInBusinessMethod( re, bean );
	  throw new UnreachableException();
	}
  } //getDocuBases


  /**
   * Returns the SLDElement representing the current user and its AII system.
   *
   * @return SLDElement representing user and its AII system.
   */
  public SLDElement whoAmI() throws ResourceException
  {
    // Same shape as getDocuBases without logging: a lookup failure inside the try reaches the
    // runtime handler with serviceImpl still null.
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.whoAmI();
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //whoAmI


  /**
   * Returns the SLDElement that represents the Integration Directory of the current user.
   * @return SLDElement Integration Directory
   */
  public SLDElement getMyIntegrationDirectory() throws ResourceException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( MiscServices.JNDI_BEAN_NAME );
      // The Integration Directory element comes straight from the bean; nothing is cached here, so
      // each call is a fresh remote request.
      return serviceImpl.getMyIntegrationDirectory();
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getMyIntegrationDirectory


  /**
   * Forwards to the bean's getMyIntegrationRepository and returns its element unchanged, with the
   * same exception handling as whoAmI.
   */
  public SLDElement getMyIntegrationRepository() throws ResourceException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getMyIntegrationRepository();
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getMyIntegrationRepository

  
  /**
   * Forwards to the bean's getMyIntegrationServer and returns its element unchanged.
   */
  public SLDElement getMyIntegrationServer() throws ResourceException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getMyIntegrationServer();
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getMyIntegrationServer


  /**
   * Forwards to the bean's getMyRuntimeManagementServer and returns its element unchanged.
   */
  public SLDElement getMyRuntimeManagementServer() throws ResourceException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getMyRuntimeManagementServer();
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getMyRuntimeManagementServer


  /**
   * UserAuthorizationException is declared but not caught, so if the bean throws it, it reaches
   * the caller directly instead of going to either handler.
   */
  public XPathMap getContextObjectInformation( XiReference ifId ) throws ResourceException, UserAuthorizationException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      // ifId is passed as given; no null check happens on this side.
      return serviceImpl.getContextObjectInformation( ifId );
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getContextObjectInformation


  /**
   * Five getSchemas overloads follow, and each forwards to the bean overload with the same
   * parameter list; this one takes language settings where the next two take an
   * XsdGenerationControl.
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference ref, LanguageSettings ls, Set xiObjects) throws ResourceException, UserAuthorizationException, NotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getSchemas( ref, ls, xiObjects );
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getSchemas


  public XsdGlobalKeyWithSchemas getSchemas(XiReference ref,XsdGenerationControl control, Set xiObjects) throws ResourceException, UserAuthorizationException, NotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getSchemas( ref, control, xiObjects );
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getSchemas


  /**
   * Array form of the previous overload: several references go in one remote call and the result
   * is a key set instead of a single key.
   */
  public XsdGlobalKeySetWithSchemas getSchemas(XiReference[] refs,XsdGenerationControl control, Set xiObjects) throws ResourceException, UserAuthorizationException, NotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getSchemas( refs, control, xiObjects );
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getSchemas


  /**
   * The boolean is handed to the bean as it is; this class attaches no meaning to it.
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference opId, boolean request, XsdGenerationControl control, Set xiObjects) throws ResourceException, UserAuthorizationException, NotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getSchemas( opId, request, control, xiObjects );
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getSchemas


  /**
   * Unlike the other overloads, this one starts from a root XName, a SwcContext and an array of
   * XsdParam instead of a reference.
   */
  public XsdGlobalKeyWithSchemas getSchemas( XName root, SwcContext context, XsdParam[] messages,LanguageSettings ls) throws ResourceException, UserAuthorizationException, NotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getSchemas( root, context, messages, ls);
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getSchemas


  /**
   * NotFoundException and UserAuthorizationException from the bean pass through to the caller
   * untouched; only remote and runtime exceptions are routed to the handlers.
   */
  public Wsdl getWsdl( XiReference ref, WsdlGenerationSettings settings, Set xiObjects) throws ResourceException, UserAuthorizationException, NotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getWsdl( ref, settings, xiObjects);
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getWsdl


  /**
   * Declared final, so subclasses cannot change how adapter metadata is fetched.
   */
  public final XiObject getAdapterMetadata( XiReference ref ) throws ResourceException {
    // Runs before the try, so a null ref throws NullPointerException here, outside both handlers,
    // and the bean is never looked up.
    log.debug("get AdapterMetaData " + ref.toLogString());

    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      // The bean receives ref.getKeyAndContext() rather than the reference itself.
      return serviceImpl.getAdapterMetadata( ref.getKeyAndContext() );
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //getAdapterMetadata


  /**
   * Declares no checked exception, unlike getAdapterMetadata.
   */
  public final void clearAdapterMetadata( XiReference ref )
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      // A null ref is accepted here and forwarded as null, in contrast to getAdapterMetadata,
      // which dereferences ref before the call.
      serviceImpl.clearAdapterMetadata( (ref == null) ? null : ref.getKeyAndContext());
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //clearAdapterMetadata


  /**
   * Forwards to the bean's getDynamicAdapterAttributes; the list comes back as the bean returns
   * it, with no copying or filtering on this side.
   */
  public final List getDynamicAdapterAttributes() throws ResourceException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI)getBean( MiscServices.JNDI_BEAN_NAME );
      return serviceImpl.getDynamicAdapterAttributes();
    }
    catch( RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  }
  
  
  public void clearSLDCache() throws ResourceException
  {
    MiscServicesBI serviceImpl = null;
    // Logged before the lookup, so the message appears even when getBean or the remote call then
    // fails.
    log.debug( "clearing SLD cache" );
    try
    {
      serviceImpl = (MiscServicesBI) getBean( MiscServices.JNDI_BEAN_NAME );
      serviceImpl.clearSLDCache();
    }
    catch( java.rmi.RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( java.lang.RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //clearSLDCache


  /**
   * Adds a lock for the given XiKey for the given Software Component version GUID.
   * @param aKey       XiKey to lock
   * @param aSwcv      GUID of the lock SWCV
   * @param aUser      user name passed on to the lock service
   * @throws LockingException if the lock fails
   */
  public void addLock( final XiKey aKey, final IGUID aSwcv, final String aUser ) throws LockingException
  {
    // The lookup sits outside the try here, so a failure in getBean reaches the caller without
    // either handler, and serviceImpl is never null inside the catch blocks.
    final MiscServicesBI serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );

    try
    {
      // The key, SWCV GUID and user name are forwarded unchanged; LockingException is not caught,
      // so unless it is a RuntimeException it goes straight to the caller.
      serviceImpl.addLock( aKey, aSwcv, aUser );
    }
    catch( final RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( final RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //addLock


  /**
   * Removes the lock for the given Software Component version GUID from the given XiKey.
   * @param aKey       XiKey to unlock
   * @param aSwcv      GUID of the lock SWCV
   * @param aUser      user name passed on to the lock service
   * @throws LockingException if removing the lock fails
   */
  public void removeLock( final XiKey aKey, final IGUID aSwcv, final String aUser ) throws LockingException
  {
    // Same structure as addLock: the lookup happens outside the try and the arguments go to the
    // bean unchanged.
    final MiscServicesBI serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );

    try
    {
      serviceImpl.removeLock( aKey, aSwcv, aUser );
    }
    catch( final RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( final RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  } //removeLock
  
  
  /**
   * Single-check convenience form of executeComponentChecks that uses the same bean method.
   */
  public IComponentCheckResult executeComponentCheck( final List<Link> pObjectsToCheck, final IComponentCheckInfo pCheck )
    throws ResourceException
  {
    final MiscServicesBI serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );

    try
    {
      // The one check is wrapped in a fixed-size one-element list, so the bean runs exactly one
      // check over all the links.
      final List<IComponentCheckResult> result = serviceImpl.executeComponentChecks( pObjectsToCheck, Arrays.asList( new IComponentCheckInfo[] { pCheck } ) );
      // The first entry is taken as the result of the single check; an empty result list makes
      // get(0) throw IndexOutOfBoundsException, which the runtime handler below receives.
      return result.get( 0 );
    }
    catch( final RemoteException ex )
    {
      handleRemoteExInBusinessMethod( ex );
      throw new UnreachableException();
    }
    catch( final RuntimeException ex )
    {
      handleRuntimeExInBusinessMethod( ex, serviceImpl );
      throw new UnreachableException();
    }
  } //executeComponentCheck
  

  /**
   * Passes both lists straight through, and the result list comes back as the bean produces it.
   */
  public List<IComponentCheckResult> executeComponentChecks( final List<Link> pObjectsToCheck, final List<IComponentCheckInfo> pChecks )
    throws ResourceException
  {
    final MiscServicesBI serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );

    try
    {
      return serviceImpl.executeComponentChecks( pObjectsToCheck, pChecks );
    }
    catch( final RemoteException ex )
    {
      handleRemoteExInBusinessMethod( ex );
      throw new UnreachableException();
    }
    catch( final RuntimeException ex )
    {
      handleRuntimeExInBusinessMethod( ex, serviceImpl );
      throw new UnreachableException();
    }
  } //executeComponentChecks
  
  
  /**
   * Declares no checked exception, so only lookup failures and the two handled exception kinds can
   * end this call abnormally.
   */
  public List<IComponentCheckInfo> getAllComponentChecks()
  {
    final MiscServicesBI serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );

    try
    {
      return serviceImpl.getAllComponentChecks();
    }
    catch( final RemoteException ex )
    {
      handleRemoteExInBusinessMethod( ex );
      throw new UnreachableException();
    }
    catch( final RuntimeException ex )
    {
      handleRuntimeExInBusinessMethod( ex, serviceImpl );
      throw new UnreachableException();
    }
  } //getAllComponentChecks

  /**
   * SLDElementNotFoundException from the bean is not caught and reaches the caller; the int
   * version is returned as the bean reports it.
   */
  public int getAdapterEngineVersion(String adapterEngineName) throws SLDElementNotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );
      return serviceImpl.getAdapterEngineVersion(adapterEngineName);
    }
    catch( RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  }

  /**
   * The GUID is forwarded unchanged, and a missing component surfaces as
   * SLDElementNotFoundException from the bean rather than as a null result produced here.
   */
  public SoftwareComponent getSoftwareComponentFromSLD(IGUID swcvID) throws SLDElementNotFoundException
  {
    MiscServicesBI serviceImpl = null;
    try
    {
      serviceImpl = (MiscServicesBI) getBean( JNDI_BEAN_NAME );
      return serviceImpl.getSoftwareComponentFromSLD(swcvID);
    }
    catch( RemoteException remex )
    {
      handleRemoteExInBusinessMethod( remex );
      throw new UnreachableException();
    }
    catch( RuntimeException re )
    {
      handleRuntimeExInBusinessMethod( re, serviceImpl );
      throw new UnreachableException();
    }
  }

}
