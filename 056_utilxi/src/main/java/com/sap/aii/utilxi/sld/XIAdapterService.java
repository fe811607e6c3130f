package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

/**
 * Adapter service of an XI adapter, represented in SLD
 * as SAP_XIAdapterService.
 */
public class XIAdapterService extends XIService {

  /**
   * Default constructor.
   */
  public XIAdapterService() {
  }

  /**
   * Constructor with the adapter type attribute, used by {@link XIAdapter} instances.
   */
  public XIAdapterService(XISubSystem owner, String type, String url) {
	  // The owner and URL go to XIService; the adapter type is set afterwards.
	  super(owner, url);
	  setAdapterType(type);
  }
  
// op0erties ======================================================

  /** SLD adapter tpye of this adapter */
  private String adapterType = null;

  public String getAdapterType() {
    return adapterType;
  }

  public void setAdapterType(String adapterType) {
    this.adapterType = adapterType;
  }
  
  /**
   * @return the SLD class name of adapter services
   */
  public String getSldClassName() {
    return "SAP_XIAdapterService";
  }
  
  /**
   * @return the SLD instance name built from the owner's instance name and
   *         the adapter type, or null if it cannot be determined
   */
  public String constructSldInstanceName() {
  	// Without an owner no name can be built.
  	if (getOwner() == null) {
          return null;
  	}

	  String instanceName;
	  try {
          // Any failure while resolving the owner name yields null, not an exception.
          instanceName = SldUtil.asString(getOwner().getSldInstanceName());
      } catch (Exception e) {
          return null;
      }
      return SldUtil.constructServiceName(getAdapterType(), instanceName);
  }

  /**
   * @return A CIM Association Classname for an XIService
   *         Associated to an XI Port
   */
  protected String getSldAssocToHTTPServicePort() {
    return "SAP_XIAdapterServiceAccessByHTTP";
  }
  

	protected void addToSld(SldProxy proxy, SAP_XISubSystem owningEntity) throws RegistrationFailedException {
	  try {
          proxy.addXIAdapterService(owningEntity, getAdapterType(), getUrl(), getSecureUrl(), getProtocol());
          // Marked as registered only after the SLD add has succeeded.
          getSldRepObject().setRegistered(true);
          return;
      } catch (Exception e) {
          throw RegistrationFailedException.couldNotAdd(this, e);
      }
	}  
}
