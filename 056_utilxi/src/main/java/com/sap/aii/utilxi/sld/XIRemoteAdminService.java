/*
 * Remote admin service owned by an XISubSystem: its SLD name is built from its purpose and the
 * owner's instance name, and it is registered through the proxy with purpose, URLs and protocol.
 */
package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

/**
 * Represents Remote Admin Service object (entity SAP_XIRemoteAdminService)
 * 
 */
public class XIRemoteAdminService
	extends XIService {

	private String purpose = null;

	/**
	 * Constructor.
	 */
	public XIRemoteAdminService() {
	}


	/**
	 * Constructor.
   *
   * @param owner
   * @param purpose
   * @param url
	 */
	public XIRemoteAdminService(XISubSystem owner, String purpose, String url) {
		super(owner, url);
		setPurpose(purpose);
	}


	public java.lang.String getPurpose() {
		return purpose;
	}


	public void setPurpose(java.lang.String purpose) {
		this.purpose = purpose;
	}


	@Override
	public java.lang.String getSldClassName() {
		return "SAP_XIRemoteAdminService";
	}


	@Override
	public String constructSldInstanceName() {
		// Returns null when there is no owner or when reading the owner's name throws, so callers
		// must handle a missing name.
		if (getOwner() == null) {
			return null;
		}
		String instanceName;
		try {
			instanceName = SldUtil.asString(getOwner().getSldInstanceName());
		}
		catch (Exception e) {
			return null;
		}
		return SldUtil.constructServiceName(getPurpose(), instanceName);
	}


	@Override
	protected String getSldAssocToHTTPServicePort() {
		return "SAP_XIRemoteAdminServiceAccessByHTTP";
	}
    
  @Override
  protected void
      addToSld(SldProxy proxy, SAP_XISubSystem owningEntity)
      throws RegistrationFailedException {
    // Any failure from the proxy is wrapped into RegistrationFailedException.
    try {
      proxy.addXIRemoteAdminService(owningEntity, getPurpose(), getUrl(),  
      								  getSecureUrl(), 
                                      getProtocol());
      // The registered flag is set only after the proxy call succeeds.
      getSldRepObject().setRegistered(true); 
    }
    catch (Exception e) {
      throw RegistrationFailedException.couldNotAdd(this, e);
    }
  }
}
