package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class XIAdapter extends JavaSubSystem  {

  /**
   * File to XI Adapters for the implementation of the XI - SLD model
   * TODO outsource for use in a sub interface
   */
  private static final String FILE2XI = "file2xi";
  /**
   * XI to File Adapters for the implementation of the XI - SLD model
   * TODO outsource for use in a sub interface
   */
  private static final String XI2FILE = "xi2file";
  /**
   * Jms to XI Adapters for the implementation of the XI - SLD model
   * TODO outsource for use in a sub interface
   */
  private static final String JMS2XI = "jms2xi";
  /**
   * XI To Jms Adapters for the implementation of the XI - SLD model
   * TODO outsource for use in a sub interface
   */
  private static final String XI2JMS = "xi2jms";

  /**
   * Default adapter types
   */
  private static final String[] DEFAULT_ADAPTER_TYPES = new String[] {
    FILE2XI,
	XI2FILE,
	JMS2XI,
	XI2JMS
  };

  /** Adapter services of the Adapter Framework */
  private Collection adapterServices = new ArrayList();
  private final Collection requiredAdapterServices = new ArrayList();
  
	private final Logger log = Logger.getLogger(XIAdapter.class.getName());

  protected SldRepresentation readFromSld(SldProxy proxy) throws SldReadFailedException {
    return proxy.readAdapter(this);
  }

// services ==============================================================

  /**
   * Create an XIService (XI model) from the JavaCIMObject.
   * @param cimObject the CIM object read from SLD
   * @return An instance of {@link XIService} apropriative for the 
   * {@link com.sap.lcr.api.sapmodel.JavaCIMObject}.
   */
  protected XIEntityInSld createContainedInst(JavaCIMObject cimObject) {
    // Adapter services become XIAdapterService objects with no URL and are also added to this
    // adapter's list; all other types go to the parent.
    if (cimObject instanceof SAP_XIAdapterService) {
      SAP_XIAdapterService sxAs = (SAP_XIAdapterService) cimObject;
      XIAdapterService as = new XIAdapterService(this, sxAs.getAdapterType(), null);
      addAdapterService(as);
      return as;
    } else {
      // handle all sorst of services here
      return super.createContainedInst(cimObject);
    }
  }

  public void addAdapterService(String aAdapterType, String aUrl) {
    XIAdapterService svc = new XIAdapterService(this, aAdapterType, aUrl);
    addAdapterService(svc);
  }

  /**
   * @return All services of this subsystem.
   */
  public Collection getAllServices() throws LcrException, ResourceException, CIMClientException {
	// Remote admin services come first, then adapter services; getAdapterServices may sync with
	// SLD first.
	ArrayList result = new ArrayList();
	result.addAll(getRemoteAdminServices());
	result.addAll(getAdapterServices());
	return result;
  }

  /**
   * Get Adapter services.
   * @return The Adapter Services of this adapter.
   */
  public Collection getAdapterServices() throws LcrException, ResourceException, CIMClientException {
    // Syncs before returning, so the collection returned is the live internal one after any sync.
    syncIfNecessary();
    return adapterServices;
  }

  /**
   * Retrieve existing services from SLD.
   * @param proxy
   * @return A Map of SLD service instances.
   */
  protected Map getAllServicesFromSld(CimClientProxy proxy) throws ResourceException, LcrException, CIMClientException {
    Map result = new HashMap();

    result.putAll(getRemoteAdminServicesFromSld(proxy));
    // Adapter service names overwrite remote admin service entries that have the same name.
    result.putAll(getAdapterServicesFromSld(proxy));

    return result;
  }

  /**
   * Retrieve existing adapter services for this
   * adapter framework from SLD.
   * @param proxy
   * @return A Map of SAP_XIAdapterService SLD Instances.
   */
  protected Map getAdapterServicesFromSld(CimClientProxy proxy) throws ResourceException {
    if (proxy == null) throw XISldException.noSldProxy(this);
    // Returns null, not an empty map, when this adapter has no CIM object in SLD.
    JavaCIMObject thisInSld = getSldRepresentation(proxy).getCimObject();
    if (thisInSld == null) return null;

    Map result = null;
    try {
      JavaCIMObject[] svcs = proxy.getAssociatedJavaCIMObjectList(thisInSld, "SAP_HostedXIAdapterService", "SAP_XIAdapterService");
      result = new HashMap();
      // A null result from the association lookup gives an empty map.
      if (svcs != null) {
	for (int i = 0; i < svcs.length; ++i) {
	  SAP_XIAdapterService sv = (SAP_XIAdapterService) svcs[i];
	  result.put(sv.getName(), sv);
	}
      }
    } catch (LcrException e) {
      // LCR failures are wrapped so that callers see a ResourceException subtype.
      throw new SldReadFailedException(e);
    }
    return result;
  }

  /**
   * @return A full list of {@link EntityInSld} Entities.
   */
  protected Collection getContainedInsts() {
    ArrayList result = new ArrayList(super.getContainedInsts());
    if (adapterServices != null) result.addAll(adapterServices);
    return result;
  }
 
  /**
   * @param proxy
   * @return A full map of {@link com.sap.lcr.api.sapmodel.JavaCIMObject}s,
   *         read from SLD.
   */
  protected Map getContainedInstsFromSld(CimClientProxy proxy) throws ResourceException {
    Map ras = super.getRemoteAdminServicesFromSld(proxy);
    Map as = getAdapterServicesFromSld(proxy);
    HashMap result = new HashMap();
    // ras and as are null when this adapter is not in SLD; they are then skipped.
    if (ras != null) result.putAll(ras);
    if (as != null) result.putAll(as);
    return result;
  }

// operations ============================================================

  public  void addAdapterService(XIAdapterService aService) {
    adapterServices.add(aService);
  }

  /**
   * Adds an adapter service that is to be registered at the SLD together with this adapter.
   * A null service is ignored.
   */
  public void addRequiredAdapterService(XIAdapterService aService) {
    if (aService == null) return;
    addAdapterService(aService);
    requiredAdapterServices.add(aService);
  }

  /**
   * @return the services registered at the SLD together with this adapter: the required remote
   *         admin services and adapter services.
   */
  public Collection getAllRequiredServices() throws LcrException, ResourceException, CIMClientException {
    ArrayList result = new ArrayList(super.getAllRequiredServices());
    result.addAll(requiredAdapterServices);
    return result;
  }

  /**
   * Add an adapter service of the given type with a URL built from
   * host, port and context root.
   * Do not register at SLD (that is the parent objects job).
   */
  public  void addAdapterService(String aAdapterType) {
    String url =  "http://"
          + getHostName() + ":"
          + getHttpPort() + "/"
          + getContextRoot() + "/"
          + aAdapterType;

    XIAdapterService svc = new XIAdapterService(this, aAdapterType, url);
    addAdapterService(svc);
  }

  /**
   * @param aServiceName Name of a service regsitered before.
   * @return whether the service was removed
   */
  public boolean removeAdapterService(String aServiceName) {
    if (remoteAdminServices == null) return false;
    // The list holds XIAdapterService objects, so removal by a name string depends on their equals
    // method.
    return adapterServices.remove(aServiceName);
  }

// XI specifics ======================================================
  public static String[] getDefaultAdapterTypes() {
    // The shared array is returned, not a copy; callers can change its entries.
    return DEFAULT_ADAPTER_TYPES;
  }

  protected void setAccessInfoFromAiiProperties() {
    provideTechnicalHost();
  }
}
