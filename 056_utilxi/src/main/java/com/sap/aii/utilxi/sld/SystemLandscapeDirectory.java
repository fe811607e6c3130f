package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.CIMInstancenameJavacimobject;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.JavaCIMObjectAccessor;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystemAccessor;
import com.sap.lcr.api.sapmodel.SAP_LogicalBusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Models the SLD itself as an XI subsystem. It holds the XI domains it knows, plus caches of
 * business systems and subsystems that belong to no domain.
 */
public class SystemLandscapeDirectory extends XISubSystem {
  public static final String APP_ID = "SLD".toLowerCase(Locale.ENGLISH);
    /**
     * Collection<XIDomain>
     */
    private Collection domains;
    /**
     * Collection<BusinessSystem>
     */
    private Collection homelessBusinessSystems;
    /**
     * Collection<SubSystem>
     */
    private Collection homelessSubSystems;
  
  private final Logger log = Logger.getLogger( SystemLandscapeDirectory.class.getName() );
  
  /**
   * Domains start as an empty set. A null homeless cache means it has not been computed yet; the
   * getters build it on first use.
   */
  protected SystemLandscapeDirectory(){
	  domains = new HashSet();
	  homelessBusinessSystems = null;
    homelessSubSystems = null;
  }

  public String getApplicationId() {
    return APP_ID;
  }

  /**
   * Each contained CIM object becomes a domain. addDomain also makes this SLD the domain's
   * container.
   */
  protected XIEntityInSld createContainedInst(JavaCIMObject cimObject) {
    XIDomain inst = new XIDomain(cimObject);
    this.addDomain(inst);
    return inst;
  }

  protected Collection getContainedInsts() {
    return domains;
  }
  
  /**
   * Always returns null; this class reads no CIM instance of its own.
   */
  protected JavaCIMObject getInstFromSld() throws LcrException,
    ResourceException {
    return null;
  }
  
  /**
   * Reads the included domains from SLD.
   *
   * @throws XISldException
   */
  protected Map getContainedInstsFromSld(CimClientProxy proxy)
    throws ResourceException {
    if (proxy == null) {
      throw XISldException.noSldProxy(this);
    }

    SAP_XIDomain[] domains = null;

    try {
      domains = proxy.getXIDomainList();
    } catch (LcrException e) {
      throw new SldReadFailedException(e);
    }

    final Map result = new HashMap();

    // A null domain list gives an empty map. Entries are keyed by domain name, so a later domain
    // with the same name replaces an earlier one.
    if (domains != null) {
      for (int i = 0; i < domains.length; i++) {
        SAP_XIDomain domain = domains[i];
        result.put(domain.getName(), domain);
      }
    }

    return result;
  }
    
  protected void removeFromSld() throws DeregistrationFailedException {
    // Deregistering the SLD is not supported.
    throw new DeregistrationFailedException 
      (this.getMsg("notImplemented", "deregisterWithSld()"));
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#constructSldInstanceName()
   */
  public String constructSldInstanceName() {
    // The name is "sld.<system name>.<DB host>". For example, system "ABC" on DB host "dbh" gives
    // "sld.ABC.dbh". With no host the parts become "unknownSystem" and "unknownDBHost", and a null
    // part becomes the text "null". The cast throws ClassCastException if the technical host is
    // not a J2EESystem.
    J2EESystem host = (J2EESystem) this.getTechnicalHost();
        String sysName = host == null ? "unknownSystem" : host.getSystemName();
        String dbHost = host == null ? "unknownDBHost" : host.getDBHost();
        return "sld." + (sysName == null ? "null" : sysName) + "."
                + (dbHost == null ? "null" : dbHost);
  }

  /**
     * Returns all XI domains being aware of this SLD.
     * 
     * @throws LcrException
     *             LCR related exception occurred.
     * @throws ResourceException
     *             SLD is not reachable/not available.
     * @throws CIMClientException
     *             CIM client related exception occurred.
     * @return Collection<XIDomain>
     */
    public Collection getDomains() throws LcrException, ResourceException,
            CIMClientException {
        // sync with SLD if obsolete or not synced
        this.syncIfNecessary();

        return domains;
    }

    /**
     * Returns the requested domain object.
     * 
     * @param domainName
     *            String may be <code>null</code>.
     * @throws LcrException
     *             LCR related exception occurred.
     * @throws ResourceException
     *             SLD is not reachable/not available.
     * @throws CIMClientException
     *             CIM client related exception occurred.
     * @return Domain object or null, also if domainName is <code>null</code>.
     */
    public XIDomain getDomain(String domainName) throws LcrException,
            ResourceException, CIMClientException {
        // A null name returns before syncing, so such lookups never touch the SLD.
        if (domains == null || domainName == null) {
            return null;
        }

        // sync with SLD if obsolete or not synced
        this.syncIfNecessary();

        Iterator it = domains.iterator();

        while (it.hasNext()) {
            XIDomain dom = (XIDomain) it.next();

            // Matches the SLD instance name exactly, case-sensitive; the first match wins.
            if (domainName.equals(dom.getSldInstanceName())) {
                return dom;
            }
        }

        return null;
    }

    /**
     * Adds a domain to this SLD. Automatically sets this SLD as container of
     * the domain object specified.
     * 
     * @param domain
     *            XIDomain may be <code>null</code>.
     */
    public void addDomain(XIDomain domain) {
        if (domain == null) {
            return;
        }

        // domains is a set, so a domain equal to one already held is not added twice, but its
        // container is still set to this SLD.
        domains.add(domain);
        domain.setSystemLandscapeDirectory(this);
    }
    
    /**
     * @return the homelessBusinessSystems
     * @throws ResourceException 
     * @throws LcrException 
     */
    public Collection getHomelessBusinessSystems() throws LcrException, ResourceException {
      // The cached result is kept until invalidateSldRep clears it, so later SLD changes are not
      // seen before that.
      if (homelessBusinessSystems != null){
        return homelessBusinessSystems;
      }
      
      CIMClientHandle cimClient = getCimClientProxy().getCimClient();
      SAP_BusinessSystemAccessor bsAcc = new SAP_BusinessSystemAccessor(cimClient);
      SAP_BusinessSystem[] bsList = bsAcc.enumerateSAP_BusinessSystemInstances(false, true, null);
      
      // Starts from every business system in the SLD. The removals below only take effect when the
      // CIM objects of domain members are equal, by equals and hashCode, to these instances.
      HashSet instsInSld = new HashSet(Arrays.asList(bsList));
      
      Iterator itDomains=null;
      // If the domains cannot be read, the error is passed on and nothing is cached.
      try{
        itDomains = getDomains().iterator();
      }catch (Exception e){
        rethrowReadError(e);
      }
      
      // remove all business systems that belong to a domain
      while (itDomains != null && itDomains.hasNext()){
        // A failure inside one domain is passed on and nothing is cached.
        try{
        XIDomain domain = (XIDomain) itDomains.next();
        Iterator itBs = domain.getBusinessSystems().values().iterator();
        while (itBs.hasNext()){
          BusinessSystem bs = (BusinessSystem) itBs.next();
          instsInSld.remove(bs.getSldRepresentation(this.getCimClientProxy()).getCimObject());
        }
        }catch (Exception e){
          rethrowReadError(e);
        }
      }
      
      // The cache is assigned only after the subtraction is done. An exception thrown earlier
      // leaves it null, so the next call recomputes it.
      this.homelessBusinessSystems = new HashSet();
      
      Iterator itInsts = instsInSld.iterator();
      
      SubSystemFactory ssf = new SubSystemFactory();
      
      while (itInsts.hasNext()){      
        SAP_BusinessSystem bsInSld = (SAP_BusinessSystem) itInsts.next();
        this.homelessBusinessSystems.add(ssf.createXIEntity(bsInSld));
      }
      
      return this.homelessBusinessSystems;
    }

    /**
     * @return the homelessSubSystems
     * @throws ResourceException 
     * @throws LcrException 
     */
    public Collection getHomelessSubSystems() throws LcrException, ResourceException {
      if (homelessSubSystems!= null){
        return homelessSubSystems;
      }
      
      CIMClientHandle cimClient = getCimClientProxy().getCimClient();
      JavaCIMObjectAccessor ssAcc = new JavaCIMObjectAccessor(cimClient);
      // Every instance found is cast to SAP_XISubSystem. An object of another type raises
      // ClassCastException and leaves the cache unset.
      CIMInstancenameJavacimobject[] instanceNames = ssAcc.enumerateInstances("SAP_XISubSystem", false, true, null);
      SAP_XISubSystem[] ssList = new SAP_XISubSystem[instanceNames.length];
      for(int i=0; i < ssList.length; i++) {
        ssList[i] = (SAP_XISubSystem) instanceNames[i].getJavaCIMObject();
      }
      HashSet instsInSld = new HashSet(Arrays.asList(ssList));
      
      Iterator itDomains;
      // As for business systems, failing to read the domains is passed on and nothing is cached.
      try{
        itDomains = getDomains().iterator();
      }catch (Exception e){
        rethrowReadError(e);
        itDomains=null;
      }
      
      // remove all subsystems that belong to a domain
      while (itDomains != null && itDomains.hasNext()){
        try{
        XIDomain domain = (XIDomain) itDomains.next();
        Iterator itSubSys = domain.getSubSystems().iterator();
        while (itSubSys.hasNext()){
          XISubSystem subSys = (XISubSystem) itSubSys.next();
          instsInSld.remove(subSys.getSldRepresentation(this.getCimClientProxy()).getCimObject());
        }
        }catch (Exception e){
          rethrowReadError(e);
        }
      }
      
      this.homelessSubSystems = new HashSet();
      
      Iterator itInsts = instsInSld.iterator();
      
      SubSystemFactory ssf = new SubSystemFactory();
      
      while (itInsts.hasNext()){      
        SAP_XISubSystem ssInSld = (SAP_XISubSystem) itInsts.next();
        this.homelessSubSystems.add(ssf.createXIEntity(ssInSld));
      }
      
      return this.homelessSubSystems;
    }
    
    private static void rethrowReadError(Exception e) throws LcrException, ResourceException {
      if (e instanceof LcrException) throw (LcrException) e;
      if (e instanceof ResourceException) throw (ResourceException) e;
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      throw new LcrException(e);
    }

    /**
     * Invalidates this SystemLandscapeDirectory object. In addition to the
     * superclass method, the domains and the cached homeless business
     * systems and subsystems are reset.
     * 
     * @see com.sap.aii.utilxi.sld.XIEntityInSld#invalidateSldRep()
     */
    protected void invalidateSldRep() {
      // domains becomes an empty set, not null, so addDomain and getDomains keep working. The null
      // caches force both homeless lists to be recomputed.
      super.invalidateSldRep();
      this.domains = new HashSet();
      this.homelessBusinessSystems = null;
      this.homelessSubSystems = null;
    }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.sld.XISubSystem#setLoginInfoFromAiiProperties()
   * Intentionally does nothing.
   */    
  protected void setLoginInfoFromAiiProperties() {
    
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.sld.XISubSystem#setAccessInfoFromAiiProperties()
   */
  protected void setAccessInfoFromAiiProperties() {
    // The client type decides the access path. When the SLD is reached by destination, host and
    // ports are not read from the properties; otherwise the superclass reads them.
    char sldClientType = SldUtil.getSldClientType();
    setTypeOfSldClient(sldClientType);
    
    if (SldUtil.isSldByDestination(sldClientType)) {
      this.setDefinedByAiiProps(false);
      log.info("SLD host not defined in Exchange Profile; standard destination SLD_Client will be used for accessing SLD");
    } else {
      this.setDefinedByAiiProps(true);
      super.setAccessInfoFromAiiProperties();
      log.info("SLD defined in Exchange Profile; [host, http port, https port] = [" 
               + SldUtil.asString(this.getHostName()) 
               + ", " + SldUtil.asString(this.getHttpPort()) 
               + ", " + SldUtil.asString(this.getHttpsPort())
               + "]");
    }
  }
  
  /**
   * 
   * get the all BusinessSystem objects registered in the SLD
   * 
   * @return the BusinessSystem objects registered in the SLD
   * @throws LcrException 
   * @throws ResourceException 
   * 
   */
  public List<BusinessSystem> getBusinessSystemList() throws LcrException, ResourceException{
    // Each business system syncs its contained instances right away, so the cost grows with the
    // number of systems. An exception from any one of them aborts the whole list.
    SAP_LogicalBusinessSystem sldBusinessSystems[] = this.getCimClientProxy().getLogicalBusinessSystemList();
    ArrayList<BusinessSystem> businessSystems = new ArrayList<BusinessSystem>(sldBusinessSystems.length);
    for (int i = 0; i < sldBusinessSystems.length; i++){
      SAP_LogicalBusinessSystem logicalBusinessSystem = sldBusinessSystems[i];
      BusinessSystem bs = new BusinessSystem(logicalBusinessSystem);
      bs.syncContainedInstances(this.getCimClientProxy());
      businessSystems.add(bs);
    }
    
   return businessSystems;
  }
    
}
