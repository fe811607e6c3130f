/*
 * Represents an XI subsystem. Its host, HTTP and HTTPS ports and context root are held in a
 * TechnicalSystem that provideTechnicalHost creates lazily, while the service user, password and
 * locale are plain fields. Connection and login data come either from the AII properties, through
 * setFromAiiProperties (access info first, then login info), or from another subsystem, through
 * setFromDonor. Remote admin services are kept in maps keyed by purpose, and the readers of the
 * main map call syncIfNecessary first. SLD reads use a CIM client proxy that falls back to the
 * owning domain's proxy, including the GUID-driven merge in readSwcvFromSld.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.applcomp.IApplicationComponent;
import com.sap.aii.utilxi.core.collections.OrderedMap;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_XIRemoteAdminService;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/** Models an XI Subsystem like the Adapter framework, the Integration Server etc.
 *  Only a few characteristics are modelled.
 */

public abstract class XISubSystem extends XIEntityInSld implements IApplicationComponent {
  /**
   * URL directory that getUrlDirForService returns for the service name "RuntimeCheck".
   */
  public static final String RUNTIME_CHECK_DIR = "/rtc";
  protected String user = null;
  protected String password = null;
  protected java.util.Locale locale = null;
  /**
   * Null until provideTechnicalHost or setTechnicalHost runs. The getters below check for null,
   * but the host, port and context-root setters dereference it directly, so they need it set
   * first.
   */
  protected TechnicalSystem technicalHost = null;
  
  /**
   * Backs both getLevel and getXiVersion. It starts as AnyLevel until setLevel or setFromDonor
   * changes it.
   */
  private ApplCompLevel xiVersion = ApplCompLevel.Constants.AnyLevel;
  private XIDomain domain = null;
  /**
   * Only consulted by getSystemLandscapeDirectory when no domain is set.
   */
  private SystemLandscapeDirectory sld  = null;
  /**
   * Keyed by each service's purpose, so adding a second service with the same purpose replaces the
   * first.
   */
  protected Map<String, XIRemoteAdminService> remoteAdminServices = new HashMap<String, XIRemoteAdminService>();
  /**
   * Keyed by purpose like remoteAdminServices, but readers of this map never trigger
   * syncIfNecessary.
   */
  protected Map<String, XIRemoteAdminService> requiredRemoteAdminServices = new HashMap<String, XIRemoteAdminService>();
  
  /**
   * When set, this and assignedCimClientProxy take precedence over the proxies inherited from the
   * owning domain.
   */
  private WbemClientProxy assignedWbemClientProxy = null;
  private CimClientProxy assignedCimClientProxy = null;

  private boolean definedByAiiProps = true;
  private char operationMode = 'd';
  
  private final Logger log = Logger.getLogger(XISubSystem.class.getName());

  /** IApplicationComponent. */
  public abstract String getApplicationId();
  /** IApplicationComponent. */
  public String getSAPSystemName() {
    // Null while no technical host has been created or assigned.
    if (this.technicalHost == null) return null;
    else return this.technicalHost.getSystemName();
  }  
  /** IApplicationComponent. */
  public String getLogicalSystemName() {
    // The logical system name is the application id itself.
    return this.getApplicationId();
  }  
  /** IApplicationComponent. */
  public boolean isRunningAsWebStartClient() {
    return false;
  }
  
  /** IApplicationComponent. */
  public String getUserIdOfServiceUser() {
    return user;
  }
  /** IApplicationComponent. */
  public String getPasswordOfServiceUser() {
    return password;
  }
  
  /** IApplicationComponent. */
  public String getTechnicalRoleId() {
    return null;
  }
  
  /** IApplicationComponent. */
  public String getTypeId() {
    return null;
  }
  
  /** IApplicationComponent. 
   *  Synonym of getXiVersion.
   */
  public ApplCompLevel getLevel() { return xiVersion; }
  /** IApplicationComponent. 
   * @param aLevel is the new level of the application component*/
  public void setLevel( ApplCompLevel aLevel ) { this.xiVersion = aLevel; }
  /** Use setLevel*/
  public void setXiVersion(ApplCompLevel aXIVersion) {this.setLevel(aXIVersion);}
  /** Use getLevel*/
  public ApplCompLevel getXiVersion() {return xiVersion;}
  
  /** Returns the domain this subsystem belongs to. */
  public XIEntityInSld getOwner() {
    // The owner is the domain. getCimClientProxy and getWbemClientProxy climb to it when no proxy
    // is assigned here.
    return this.domain;
  }

  /**
   * Only "RuntimeCheck" maps to a directory; null and every other name give null.
   */
  public String  getUrlDirForService(String aServiceName) {
    if( aServiceName == null ) return null;
    if( aServiceName.equals( "RuntimeCheck" )) return RUNTIME_CHECK_DIR;
    return null;
  }
  
  /**
   * Each SLD object handed in is cast to SAP_XIRemoteAdminService, so any other type fails with
   * ClassCastException. The service gets a null URL and is registered under its purpose.
   */
  protected XIEntityInSld createContainedInst(JavaCIMObject aJavaCIMObject) {
    SAP_XIRemoteAdminService raInSld = (SAP_XIRemoteAdminService)aJavaCIMObject;
    XIRemoteAdminService ra = new XIRemoteAdminService(this, raInSld.getPurpose(), (String)null);
    addRemoteAdminService(ra);
    return ra;
  }

  /** Read information about the subsystem from the AII properties. */
  protected void setLoginInfoFromAiiProperties() {
    String appId = null;
    appId = getApplicationId();

    AIIProperties props = AIIProperties.getInstance();
    // The mapped id forms the property key prefix. For an id x, the keys are
    // com.sap.aii.x.serviceuser.name, .pwd and .language.
    String epId = ApplicationIdMapping.instance().getIdForEPComps( appId );
    String prefix = "com.sap.aii." + epId + ".serviceuser";
   
    this.setUserIdOfServiceUser( props.getProperty( prefix + ".name" ));
    this.setPasswordOfServiceUser( props.getProperty( prefix + ".pwd" ));
  
    // The value becomes the locale language with an empty country. A missing key resets the locale
    // to null instead of keeping the previous one.
    String loc = props.getProperty( prefix + ".language" );
    if( loc != null ) 
      this.setLocale( new java.util.Locale( loc, "" ));
    else
      this.setLocale( null );
  }
  
  /** Derives everything from the AII properties. */
  public void setFromAiiProperties() throws ResourceException {
    // An InvalidArgumentException from either step is only logged, so callers see no error. The
    // ResourceException for unavailable properties does propagate.
    try {
    
      // The AII properties resource must be reported available under the code 'p' before any
      // property is read.
      if( !this.isResourceAvailable('p') ) 
        throw new ResourceException( new BabelMessage(
          "com.sap.aii.utilxi.sld.rb_sldTexts.nullAiiProperties", new Object[0]) );
  
      // Access info runs first; it also creates the technical host through provideTechnicalHost.
      this.setAccessInfoFromAiiProperties();    
      this.setLoginInfoFromAiiProperties();
      
    } catch( com.sap.aii.utilxi.misc.api.InvalidArgumentException ia ) {
      String instanceName = null;
      try {
        instanceName = SldUtil.asString( this.getSldInstanceName() );
      } catch( Exception e ) {
        instanceName = "'unknown SLD instance'";
      }
      log.error( "Error reading from AII properties for " + instanceName, 
                                                                      ia );
    }   
  }
  /** Derives connect information from the donor. */
  public void setFromDonor( XISubSystem aDonor ) {
    // The donor's instance name is only used in log messages. Failures to resolve it fall back to
    // a placeholder.
    String donorInstanceName = null;
    try {
     if( aDonor != null )
       donorInstanceName = SldUtil.asString( aDonor.getSldInstanceName() );
     else
       donorInstanceName = "null";
    } catch( Exception e ) {
      donorInstanceName = "'unknown SLD instance'";
    }

    String instanceName = null;
    try {
      instanceName = SldUtil.asString( this.getSldInstanceName() );
    } catch( Exception e ) {
      instanceName = "'unknown SLD instance'";
    }
    
    if( aDonor == null )
      donorInstanceName = "null";
    // Prefix shared by every log message of this method.
    String errProlog = "Deriving access info of " + instanceName + "from  " + donorInstanceName + ". ";
     
    // With a null donor the error is logged and this subsystem is left unchanged.
    if( aDonor == null ) { 
      log.error( errProlog + "Initialization failed. " );
      return;
    }
      
    // The version is copied before any host data, so it sticks even when deriving host and ports
    // fails later.
    this.setXiVersion( aDonor.getXiVersion() );
    // Ensures technicalHost is non-null before the setters below run.
    this.provideTechnicalHost();
    String hostName = aDonor.getHostName();
    String httpPort = aDonor.getHttpPort();
    String httpsPort = aDonor.getHttpsPort();

    
    try {
      // The donor's own host and HTTP port are preferred, and its HTTPS port is copied even if
      // null. Otherwise host and ports are parsed from the URLs of the donor's RuntimeCheck
      // service.
      if( (hostName != null) && (httpPort != null) ) {
        
        this.technicalHost.setHostName( hostName );
        this.technicalHost.setHttpPort( httpPort );
        this.technicalHost.setHttpsPort( httpsPort);
      } else{
        // This lookup may sync the donor. A ResourceException it throws is caught by the catch at
        // the end of the method.
        XIRemoteAdminService svc = aDonor.getRemoteAdminService( "RuntimeCheck" );
        if( svc == null ) {
          // Returning here skips copying the context root and the HTTPS fallback.
          log.error( errProlog + donorInstanceName + " has no runtime-check service. Can not derive host and port." );
          return;
        }
        SldUtil.setHostAndPorts(this.technicalHost, svc.getUrl(), svc.getSecureUrl());
      }
      
      // The context root is copied in both branches above.
      this.technicalHost.setContextRoot( aDonor.getContextRoot());
     
      // The ports are re-read from the technical host because they may have come from the service
      // URLs rather than from the donor's fields.
      httpsPort = this.technicalHost.getHttpsPort();
      httpPort = this.technicalHost.getHttpPort();
      
      // A missing or non-numeric HTTPS port is derived from a numeric HTTP port with a warning. If
      // the HTTP port is not numeric either, only an error is logged and the HTTPS value stays as
      // it was.
      if( !SldUtil.isNumber( httpsPort ) ) {
        if( SldUtil.isNumber( httpPort ) ) {
          httpsPort = SldUtil.constructHttpsPort( httpPort );
          this.technicalHost.setHttpsPort( httpsPort );
          log.warning( errProlog + "HTTPS port set to "
                                                  + SldUtil.asString( httpsPort ));
        } else 
          log.error( errProlog + "HTTP port is null" );
      }

    
    } catch( Exception e ) {
      // Any exception leaves whatever host, port or root values were already set.
      log.error( errProlog + "Setting of host and port failed", e );
    }      
  }
  
  /** Reads host name, ports and context root from the AII properties. */
  protected void setAccessInfoFromAiiProperties() {
    // The keys are com.sap.aii.connect.<mapped id> followed by .name, .httpport, .httpsport and
    // .contextroot.
    String  epId = ApplicationIdMapping.instance().getIdForEPConnections( this.getApplicationId());
    AIIProperties props = AIIProperties.getInstance();
    String prefix = "com.sap.aii.connect." + epId;
  
    this.provideTechnicalHost();
    String hostName = props.getProperty( prefix + ".name" );
    technicalHost.setHostName(  hostName );
    // The instance name is only needed for the log messages below.
    String instanceName = null;
    try {
      instanceName = SldUtil.asString( this.getSldInstanceName() );
    } catch( Exception e ) {
      instanceName = "'unknown SLD instance'";
      log.error( "Could not determine instance name of " + this.getApplicationId(), e );
    }
    // Host and HTTP port are stored even when null. Missing values are logged, but the method
    // carries on.
    String httpPort = props.getProperty( prefix + ".httpport" );
    this.technicalHost.setHttpPort( httpPort  );
    
    if( (hostName == null) && (httpPort == null) )
      log.error( "No host name and HTTP port defined in Exchange Profile for " + instanceName );
    else if( hostName == null )
      log.error( "No host name defined in Exchange Profile for " + instanceName );
    else if( httpPort == null )
      log.error( "No HTTP port defined in Exchange Profile for " + instanceName );
    
    // An absent or non-numeric HTTPS port is derived from the HTTP port. If that derivation throws
    // InvalidArgumentException, null is stored; a warning is logged in both cases.
    String httpsPort = props.getProperty( prefix + ".httpsport" );
    if( !SldUtil.isNumber( httpsPort )  ) {
      try {
        httpsPort = SldUtil.constructHttpsPort( httpPort );
      } catch( InvalidArgumentException iae ) {
        httpsPort = null;
      }
      log.warning( "No HTTPS port defined in Exchange Profile for " + instanceName 
                      + ". HTTPS port set to " + (httpsPort==null?"null":httpsPort) );
    }
    
    technicalHost.setHttpsPort( httpsPort );
    

    // The context root becomes null when the key is absent.
    technicalHost.setContextRoot( props.getProperty( prefix + ".contextroot" ));
  }

  public Locale getLocale() {
    return locale;
  }
  public void setLocale(Locale locale) {
    this.locale = locale;
  }
  public void setPasswordOfServiceUser(String aPassword) {
    password = aPassword;
  }
  public void setUserIdOfServiceUser(String aUser) {
    user = aUser;
  }
  
  
  /**
   * Entries keep insertion order in the OrderedMap. Host, ports and root are null when there is no
   * technical host.
   */
  public  java.util.Map asMap() {
    OrderedMap result = new OrderedMap();
    result.put( "subsystem", this );
    result.put( "applicationId", this.getApplicationId() );
    result.put( "technicalHost", technicalHost );
    String host = null;
    String port = null;
    String httpsPort = null;
    String root = null;
    if( technicalHost != null ) {
      host =technicalHost.getHostName();
      port = technicalHost.getHttpPort();
      httpsPort = technicalHost.getHttpsPort();
      root = technicalHost.getContextRoot();
    }
    result.put( "host", host );
    result.put( "httpPort", port );
    result.put( "httpsPort", httpsPort );
    result.put( "contextRoot", root );
    result.put( "user", this.user );
    
    // The password is never exposed: it shows as "******", or as the string "null" when unset. A
    // null locale is likewise shown as "null".
    result.put( "password", ( this.password == null ) ? "null" : "******" );
    if( this.locale != null )
      result.put( "locale", this.locale.toString());      
    else
      result.put( "locale", "null" );      
    return result;
  }
  
  /**
   * Syncs before the lookup; an unknown purpose gives null.
   */
  public XIRemoteAdminService getRemoteAdminService( String aPurpose ) 
                                                          throws ResourceException {
    syncIfNecessary();
    return( remoteAdminServices.get( aPurpose ) );  
  }
  
  public Collection getAllServices()
    throws LcrException, ResourceException, CIMClientException {
    return this.getRemoteAdminServices();
  }
    
  /**
   * Required services are returned without any sync.
   */
  public Collection getAllRequiredServices() 
    throws LcrException, ResourceException, CIMClientException {
    return this.getRequiredRemoteAdminServices();
  }
  /** Implements abstract getContainedInsts().*/
  protected Collection getContainedInsts() {
    // Returns the live values view of the map, not a copy.
    Collection svcCol = remoteAdminServices.values();
    if( svcCol == null ) return new ArrayList();
    return svcCol;
  }
  
  /** Gets the remote admin services of this subsystem from the SLD. 
      Implements abstract method getContainedInstsFromSld. */
  protected Map getContainedInstsFromSld( CimClientProxy aProxy ) throws ResourceException {
    return this.getRemoteAdminServicesFromSld( aProxy );
  }  
  
  protected Map getAllServicesFromSld( CimClientProxy aProxy )
  throws ResourceException, LcrException, CIMClientException {
    return this.getRemoteAdminServicesFromSld( aProxy );
  }
  
  /**
   * Throws when the proxy is null, and returns null when this subsystem has no SLD object.
   * Otherwise it maps each SLD service's name to its object, following the
   * SAP_HostedXIRemoteAdminService association; an LcrException is wrapped in
   * SldReadFailedException.
   */
  protected Map getRemoteAdminServicesFromSld( CimClientProxy aProxy )
    throws ResourceException  {
    JavaCIMObject thisInSld = null;
    if( aProxy == null ) throw XISldException.noSldProxy( this );
    thisInSld = this.getSldRepresentation(aProxy).getCimObject();
  
    if( thisInSld == null ) return null;
    Map result = null;
    try {
      JavaCIMObject svcs[] = aProxy.getAssociatedJavaCIMObjectList(
                                                        thisInSld,                        
                                                        "SAP_HostedXIRemoteAdminService",
                                                        "SAP_XIRemoteAdminService" );
      result = new HashMap();
      if( svcs != null )
        for( int i = 0; i < svcs.length; i++ ) {
          SAP_XIRemoteAdminService sv = (SAP_XIRemoteAdminService)svcs[i];
          result.put( sv.getName(), sv );
        }  

    } catch( LcrException e ) {
      throw new SldReadFailedException( e );  
    }
    return result;
  }
  /**
   * Syncs, then returns the live values view.
   */
  public Collection getRemoteAdminServices() 
    throws LcrException, ResourceException, CIMClientException {
      
     syncIfNecessary();
     return remoteAdminServices.values();
  }

  public Collection getRequiredRemoteAdminServices() 
    throws LcrException, ResourceException, CIMClientException {
     return requiredRemoteAdminServices.values();
  }

  public void addRemoteAdminService( XIRemoteAdminService aService ) {
     if( aService == null ) return;
     remoteAdminServices.put( aService.getPurpose(),aService );
  }
  public void addRequiredRemoteAdminService( XIRemoteAdminService aService ) {
     if( aService == null ) return;
     requiredRemoteAdminServices.put( aService.getPurpose(),aService );
  }  
  public XIRemoteAdminService addRemoteAdminService(String aPurpose) {    
    String url = "http://" + this.getHostName() + ":" + this.getHttpPort() + "/"
                                                     + this.getContextRoot() + "/" + aPurpose;
    XIRemoteAdminService svc = new XIRemoteAdminService( this, aPurpose, url );
    this.addRemoteAdminService( svc );
    return svc;
  }
  
  /**
   * Removes by key, which is the purpose. It returns true even when no entry existed.
   */
  public boolean removeRemoteAdminService(String aServiceName) {
    if( remoteAdminServices == null ) return false;
    remoteAdminServices.remove(aServiceName);
    return true;
  }

  public XIDomain getDomain() {
    return domain;
  }
  public void setDomain(XIDomain anXIDomain) {
    domain = anXIDomain;
  }

  /** Determines the class name of the representation in the SLD 
        from the application id. */
  public String getSldClassName() { 
     // A null application id gives null without consulting the mapping.
     if( this.getApplicationId() == null ) return null;
     return ApplicationIdMapping.instance().getSldClassName( this.getApplicationId() );
  }
  
  public TechnicalSystem getTechnicalHost() {
    return technicalHost;
  }
  public void setTechnicalHost(TechnicalSystem aTechnicalSystem){
    technicalHost = aTechnicalSystem;
  }
  /** Reads the software component with the given GUID from the SLD; null if there is none. */
  public SoftwareComponent readSwcvFromSld( String aGuidString ) 
  throws SldReadFailedException {
    // Scans every SAP_SoftwareComponent instance and compares GUIDs ignoring case; the first match
    // wins. Any exception, including one from a null proxy, is rethrown as SldReadFailedException.
    try {
      CimClientProxy proxy = this.getCimClientProxy();
      CIMValueNamedInstance[] cimInsts = proxy.getInstances( CIMNames.C_SAP_SoftwareComponent );
      String guidInSld = null;
      for( int i = 0; i < cimInsts.length; i++ ) {
        guidInSld = cimInsts[i].getInstance().getPropertyValue( "GUID" );
        if( (guidInSld != null) && guidInSld.equalsIgnoreCase( aGuidString ) )
          return new SoftwareComponent(cimInsts[i].getInstance());
      }
      return null;
    } catch( Exception e ) {
      throw new SldReadFailedException( e );  
    }
  }
  
  /** Reads all software components from the SLD, sorted. */
  public Collection readSwcvFromSld() 
  throws SldReadFailedException {
    // The TreeSet orders components by their natural ordering and keeps only one of any equal
    // elements.
    TreeSet result = new TreeSet();
    try {
      CimClientProxy proxy = this.getCimClientProxy();
      CIMValueNamedInstance[] cimInsts = proxy.getInstances( CIMNames.C_SAP_SoftwareComponent );
      
      // A null answer from the proxy yields null rather than an empty collection.
      if( cimInsts == null ) return null;
      else {
        for( int i = 0; i < cimInsts.length; i++ ) {
          result.add( new SoftwareComponent(cimInsts[i].getInstance()));
        }
        return result;
      }
      
    } catch( Exception e ) {
      throw new SldReadFailedException( e );  
    }
  }

  /** Reads the software components for the sorted GUIDs from the SLD; 
       GUIDs not found in the SLD yield null entries. */
  public Collection readSwcvFromSld( Collection sortedGuids ) 
  throws SldReadFailedException {
    // Null or empty input gives an empty list. An empty SLD also gives an empty list rather than
    // one null per GUID.
    if( (sortedGuids == null) || (sortedGuids.size() == 0) ) return new ArrayList();
    
    ArrayList result = new ArrayList( sortedGuids.size() );
    
    try {
      Collection swcsFromSld = this.readSwcvFromSld();
      if( (swcsFromSld == null) || (swcsFromSld.size() == 0))
        return result;
      
      // Walks the GUIDs and the components in step. Each pass compares them ignoring case and
      // advances whichever side is smaller, and the advance flags say which side to read next.
      Iterator sortedGuidsIterators = sortedGuids.iterator();
      Iterator swcsIterator = swcsFromSld.iterator();
      boolean advanceGuid, advanceSwc;
      advanceGuid = advanceSwc = true;
      String guidToCheck = null;
      String swcGuid = null;
      SoftwareComponent swcToCheck = null;
      int sign;
      // The loop ends as soon as the side due to advance has nothing left.
      for( boolean done = false; !done; 
          done = (advanceGuid && !sortedGuidsIterators.hasNext())
                 || (advanceSwc && !swcsIterator.hasNext()) ) {
        if( advanceGuid ) guidToCheck = (String)sortedGuidsIterators.next();
        if( advanceSwc ) swcToCheck = (SoftwareComponent)swcsIterator.next();
        
        // A null GUID adds no entry, so the result can be shorter than the input. If advanceSwc is
        // true, the component read in this pass is passed over as well.
        if( guidToCheck == null ) continue;
          else advanceGuid = false;
        
        // A null component, or one without a GUID, is skipped while the current GUID is held.
        if( swcToCheck == null ) continue;
        else swcGuid = swcToCheck.getGuid();
        
        if( swcGuid == null ) continue;
        else advanceSwc = false;
          
        // Example: GUIDs [A, C] against components [A, B, D]. A matches A and both sides advance.
        // C is greater than B, so B is skipped. C is less than D, so null is added and, the GUIDs
        // being used up, the loop stops with [A, null].
        sign = guidToCheck.compareToIgnoreCase( swcGuid );
        if( sign > 0 ) advanceSwc = true;
        else if( sign == 0 ) {
          result.add( swcToCheck );
          advanceGuid = true; advanceSwc = true;
        } else {
          result.add( null );
          advanceGuid = true;
        }       
      }      
      
      // fill with nulls
      if( !advanceGuid ) result.add( null );
      // If the components ran out first, the unresolved current GUID was given null just above,
      // and each remaining GUID gets null here. For example, GUIDs [E] against components [A] give
      // [null].
      while( sortedGuidsIterators.hasNext() ) {
        guidToCheck = (String)sortedGuidsIterators.next();
        result.add( null );
      }
      
    } catch( Exception e ) {
      throw new SldReadFailedException( e );  
    }
     
    return result;
  }
  
  
  /**
   * The getters return null without a technical host, whereas the setters below throw
   * NullPointerException in that case.
   */
  public String getHostName() {
    return technicalHost == null ? null : technicalHost.getHostName();
  }
  public void setHostName( String aHost ) {
    technicalHost.setHostName( aHost );
  }
  public String getContextRoot() {
    return technicalHost == null ? null : technicalHost.getContextRoot();
  }  
  public String getHttpPort() {
    return technicalHost == null ? null : technicalHost.getHttpPort();
  }
  public String getHttpsPort() {
    return technicalHost == null ? null : technicalHost.getHttpsPort();
  }
  public void setContextRoot( String aContextRoot ) {
    technicalHost.setContextRoot( aContextRoot );
  }  
  public void setHttpPort( String aPort ) {
    technicalHost.setHttpPort( aPort );
  }
  public void setHttpsPort( String aPort ) {
     technicalHost.setHttpsPort( aPort );
  }
  
  /**
   * Creates a J2EESystem only when none exists, with its system name from the SAPSYSTEMNAME system
   * property and its DB host from j2ee.dbhost. An existing host is kept as is.
   */
  protected TechnicalSystem provideTechnicalHost() {
    if( this.technicalHost == null ) {     
      J2EESystem sys = new J2EESystem();
      String systemName = System.getProperty("SAPSYSTEMNAME"); 
      String dbHost = System.getProperty("j2ee.dbhost");
      sys.setSystemName( systemName );
      sys.setDBHost( dbHost );
      this.technicalHost = sys;
    }
    return this.technicalHost;  
  }

  public String getUrlPrefix() {
    String contRoot = getContextRoot();
    if( contRoot != null ) 
      return "http://" + getHostName() + ":" + getHttpPort() + "/" + contRoot;
    else
      return "http://" + getHostName() + ":" + getHttpPort();
      
  }
  /**
   * The directory argument is ignored; the result equals getUrlPrefix().
   */
  public String getUrlPrefix(String aUrlDir) {
    return this.getUrlPrefix();
  }  


  
  public String getCaption() {
    // Gives null when the SLD representation has no CIM object.
    SAP_XISubSystem sldRep = (SAP_XISubSystem)this.getSldRepObject().getCimObject();
  	if( sldRep == null ) return null;
    else return sldRep.getCaption();
  }
  
  public SystemLandscapeDirectory getSystemLandscapeDirectory() {
    // The domain's directory takes precedence over the one set through setSld.
    if( this.getDomain() == null ) return this.sld;
    else return this.getDomain().getSystemLandscapeDirectory();    
  }
  /** Returns the normalized host name. */  
  public String getNormalizedHostName() {
    return SldUtil.normalizeHostname( this.getHostName());
  }
  /**
   * Uses the assigned proxy first, then the owner's, and null when there is neither.
   */
  protected CimClientProxy getCimClientProxy() {
    
    CimClientProxy proxy = this.getAssignedCimClientProxy();
    if( proxy != null ) return proxy;
    
    XIEntityInSld myBoss = this.getOwner();
    if( myBoss == null ) return null;
    else return myBoss.getCimClientProxy();
  }
  protected WbemClientProxy getWbemClientProxy() {
    WbemClientProxy proxy = this.getAssignedWbemClientProxy();
    if( proxy != null ) return proxy;
    
    XIEntityInSld myBoss = this.getOwner();
    if( myBoss == null ) return null;
    else return myBoss.getWbemClientProxy();  
  }
  /**
   * Makes this subsystem its domain's actor; does nothing without a domain.
   */
  public void actAsSldProxy() throws ResourceException {
    XIDomain domain = this.getDomain();
    if( domain != null )
      domain.setActor( this );
  }
  /** Closes the connection to the SLD. */
  public void disconnectFromSld() {
    // Does nothing when there is no SLD proxy.
    if( this.getSldProxy() != null )
      this.getSldProxy().disconnectFromSld();
  }  
  /** SLD-related protected calls are provided with this method. */ 
  public SldProxy provideSldProxy() {
    return this.getSldProxy();
  }
  /** SLD-related protected calls are provided with this method. */
  public CimClientProxy provideCimClientProxy() {
    return this.getCimClientProxy();
  }
  
  public boolean isDefinedByAiiProps() {
    return definedByAiiProps;
  }
  protected void setDefinedByAiiProps( boolean definedByAiiProps ) {
    this.definedByAiiProps = definedByAiiProps;
  }
  protected void setSld( SystemLandscapeDirectory aSld ) {
    sld = aSld;
  }
  protected char getOperationMode() {
    return operationMode;
  }
  protected void setOperationMode( char operationMode ) {
    this.operationMode = operationMode;
  }
  protected CimClientProxy getAssignedCimClientProxy() {
    return assignedCimClientProxy;
  }
  
  protected void setAssignedCimClientProxy( CimClientProxy aProxy ) {
    assignedCimClientProxy = aProxy;
  }
  protected WbemClientProxy getAssignedWbemClientProxy() {
    return assignedWbemClientProxy;
  }
  
  protected void setAssignedWbemClientProxy( WbemClientProxy aProxy ) {
    assignedWbemClientProxy = aProxy;
  }
}
