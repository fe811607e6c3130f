package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterService;

import java.util.Locale;

public class XIAdapterFramework extends XIAdapter {

// operations =================================================================

  /**
   * @see com.sap.aii.utilxi.sld.SysProduct#getApplicationId()
   */
  public final static String APP_ID = "AF".toLowerCase(Locale.ENGLISH);
  
  public final static String AF_PATH = "AdapterFramework";
  
  public final static String ADMIN_TOOL_DIR = "/mdt";
  
	private final Logger log = Logger.getLogger(XIAdapterFramework.class.getName());

	/**
	 * @return wether the Host this is represents is the central Adapter Framework
	 * within the sysstem this represents
	 */
	public boolean isCentral() {
		XIIntegrationServer is = getIntegrationServer();
		if (is == null) return false;
		String isSys = is.getSAPSystemName();
		if (isSys == null) return false;
    // Central means the Integration Server and this framework share the SAP system name, compared
    // without regard to case.
    return isSys.equalsIgnoreCase(getSAPSystemName());
	}
	  
	  public String getApplicationId() {
		return APP_ID;
	  }
	  
	  /**
	  * @param aServiceId id of the service
	  * @return the URL prefix, extended by the Adapter Framework path for the runtime check
	  */
	 public String getUrlPrefix(String aServiceId) {
		String urlPrefix = super.getUrlPrefix(aServiceId);
		// Only the RuntimeCheck service gets the AdapterFramework path appended, and the id is
		// compared without regard to case.
		if ("RuntimeCheck".equalsIgnoreCase(aServiceId)) {
		  return urlPrefix + "/" + AF_PATH;
		} else {
		  return urlPrefix;
		}
	 	  
	  }
	 /**
	  * @param aServiceId An XIService id of this Adapter Framework.
	  * @return valid relative Uri form static array of services. Does not check directories!
	  */
	 public String getUrlDirForService(String aServiceId) {
	   if (aServiceId == null) return null;
	   
	   // Unlike getUrlPrefix, the service id is matched here with case taken into account.
	   if (aServiceId.equals("AdminTool")) {
	     return ADMIN_TOOL_DIR;
	   } else {
	     return super.getUrlDirForService(aServiceId);
	   }
	 }

  public XIAdapterService readAdapterServiceFromSld(String sldNameOfAdapterFramework, String serviceType) throws XISldException {
		XIAdapterService as = new XIAdapterService();
		// the name of the adapter framework
		String afName = sldNameOfAdapterFramework;
		// A null name falls back to this framework's SLD instance name, which may read SLD.
		if (afName==null) {
			afName = this.getSldInstanceName();
		}
		String serviceName = SldUtil.constructServiceName(serviceType, afName);
    // a tempoary CIM object
		SAP_XIAdapterService cimService = new SAP_XIAdapterService(as.getSldClassName(), serviceName, this.getSldClassName(), afName);
    try {
		  as.syncFromSld(this.getCimClientProxy(), cimService);
    } catch (ResourceException e) {
      throw new XISldException(e);
    }
		return as;
  }

  public CIMClassname getCIMClassname() {
    return CIMNames.C_SAP_XIAdapterFramework;
  }

}
