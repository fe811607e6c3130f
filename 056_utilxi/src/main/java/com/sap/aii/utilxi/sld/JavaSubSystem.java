package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstance;

import java.util.Locale;
import java.util.Map;

/**
 * Represents a J2EE (Java) application sunsystem. <br>
 * Possible implementations with different version level are associated.
 */
public abstract class JavaSubSystem extends XISubSystem {
  protected String technicalRoleId = null;
  protected String typeId = null;
  private final Logger log = Logger.getLogger(JavaSubSystem.class.getName());

  protected JavaSubSystem() {
    super();
    // The type id depends on getApplicationId during construction, before any subclass fields are
    // set, so it can stay null.
    setTechnicalRoleId("J2EE_SERVER");
    if (getApplicationId() != null) {
      // Locale.ENGLISH keeps the upper-casing the same whatever the default locale is; for an id
      // "abc" the type id is "ABC_SERVER".
      typeId = getApplicationId().toUpperCase(Locale.ENGLISH) + "_SERVER";
    }
  }

  public static String constructSldInstanceName(String appId)
  {
    // A null application id becomes the literal "null" in the name.
    String appIdLC = (appId == null) ? "null" : appId.toLowerCase(Locale.ENGLISH);
    return SldUtil.constructSubSystemName(appIdLC, SldUtil.constructJavaServerId());
  }

  protected boolean isActing() {
    // Counts as acting when either a CIM or a WBEM client proxy is assigned.
    return (getAssignedCimClientProxy() != null || getAssignedWbemClientProxy() != null);
  }

  public static String extractSAPSystemName(String sldInstName) {
    return SldUtil.extractSAPSystemName(sldInstName);
  }
  public String getTechnicalRoleId() {
    return technicalRoleId;
  }
  public String getTypeId() {
    return typeId;
  }
  /**
   * @see com.sap.aii.utilxi.sld.XISubSystem#getSAPSystemName()
   */
  public String getSAPSystemName() {
    // A stored name takes priority; otherwise it is taken from the SLD instance name, and if that
    // lookup throws, null is returned.
    String name = super.getSAPSystemName();
    if (name != null)
      return name;
    String instanceName = null;
    try {
      instanceName = getSldInstanceName();
    } catch (Exception dnu) {
      return null;
    }
    return extractSAPSystemName(instanceName);
  }

  public void setTechnicalRoleId(String technicalRoleId) {
    this.technicalRoleId = technicalRoleId;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  /**
   * @see com.sap.aii.utilxi.sld.XISubSystem#setSystemLandscapeDirectory(com.sap.aii.utilxi.sld.SystemLandscapeDirectory)
   */
  public void setSystemLandscapeDirectory(SystemLandscapeDirectory sld) {
    // Forwards to the domain; a null domain would throw here, unlike in getIntegrationServer.
    getDomain().setSystemLandscapeDirectory(sld);
  }

  /**
   * Returns a Map representation of the state of this instance.
   *
   * @return Map representation of the state of this instance
   */
  public Map asMap() {
    Map result = super.asMap();
    // When there is no level, the map holds the string "null" and the release and support-package
    // keys are left out.
    if (getLevel() == null) {
      result.put("level", "null");
    } else {
      result.put("level", getLevel());
      result.put("level.release", getLevel().getRelease());
      result.put("level.SP", getLevel().getSupportPackage());
    }

    result.put("technicalRoleId", technicalRoleId);
    result.put("typeId", typeId);
    // The "SLD Data" and "IS Data" entries hold a blank value and only mark sections in the map.
    result.put("SLD Data", " ");
    if (getSystemLandscapeDirectory() == null) {
      result.put("landscapeDirectory", "null");
    } else {
      result.put("landscapeDirectory", getSystemLandscapeDirectory());
    }
    result.put("IS Data", " ");
    if (getIntegrationServer() == null) {
      result.put("integrationServer", "null");
    } else {
      result.put("integrationServer", getIntegrationServer());
      result.put("isAsMap", getIntegrationServer().asMap());
    }
    return result;
  }

  public XIIntegrationServer getIntegrationServer() {
    if (getDomain() == null)
      {
      return null;
    }
    return getDomain().getIntegrationServer();
  }

  public void setIntegrationServer(XIIntegrationServer is) {
    getDomain().setIntegrationServer(is);
  }

  /**
   * @see com.sap.aii.utilxi.sld.XISubSystem#readFromSld(com.sap.aii.utilxi.sld.SldProxy)
   */
  protected SldRepresentation readFromSld(SldProxy proxy) throws SldReadFailedException {
    return proxy.readJavaSubSystem(this);
  }

  /**
   * @return Returns the cIMClassname.
   */
  public abstract CIMClassname getCIMClassname();
 /**
   * @see com.sap.aii.utilxi.sld.XISubSystem#constructSldInstanceName()
   */
  public String constructSldInstanceName() {
    String appIdLC     = SldUtil.asString(getApplicationId()).toLowerCase(Locale.ENGLISH);
    // A subsystem without a client proxy gets the placeholder "???.???" in place of the server id,
    // so its name differs from an acting one.
    String postFix     = isActing() ? SldUtil.constructJavaServerId() : "???.???";
    return SldUtil.constructSubSystemName( appIdLC, postFix );
  }

  public String getServerId() {
    return SldUtil.constructJavaServerId();
  }

  public void addDefaultAdminServices() throws ResourceException
  {
    // If either service is already registered, nothing is added, so calling this again adds no
    // duplicates.
    if ( getRemoteAdminService(Constants.RemoteAdminServiceIds.RUNTIME_CHECK) != null ||
         getRemoteAdminService(Constants.RemoteAdminServiceIds.ADMIN_TOOL) != null )
      return;
    // The runtime-check service is always added; the admin tool is added only when a URL directory
    // for it exists.
    String baseUrl = getUrlPrefix(Constants.RemoteAdminServiceIds.RUNTIME_CHECK);
    String serviceDir = getUrlDirForService(Constants.RemoteAdminServiceIds.RUNTIME_CHECK);
    String serviceUrl = baseUrl + serviceDir;
    XIRemoteAdminService as = new XIRemoteAdminService(this, Constants.RemoteAdminServiceIds.RUNTIME_CHECK, serviceUrl);
    addRemoteAdminService(as);
    addRequiredRemoteAdminService(as);
    serviceDir = getUrlDirForService(Constants.RemoteAdminServiceIds.ADMIN_TOOL);
    if (serviceDir != null)
    {
      baseUrl = getUrlPrefix(Constants.RemoteAdminServiceIds.ADMIN_TOOL);
      serviceUrl = baseUrl + serviceDir;
      as = new XIRemoteAdminService(this, Constants.RemoteAdminServiceIds.ADMIN_TOOL, serviceUrl);
      addRemoteAdminService(as);
      addRequiredRemoteAdminService(as);
    }
  }


  /**
   * Synchronizes the technical system information with link to engine process group from SLD.
   * If the associated J2EE engine technical system is already synchronized with the SLD,
   * the method simply returns its cached CIM instance. It requires as prerequisite an assigned SLD client proxy.
   * If that proxy is not available, the synchronization with the SLD cannot take place.
   *
   * @return CIMInstance associated J2EE engine instance entity, <b>null</b> if is could not read from SLD
   * @throws SldReadFailedException if the required SLD client proxy is not available or the read fails
   */
  protected CIMInstance syncTecSysIfNecessary(CimClientProxy sp) throws SldReadFailedException
  {
      J2EESystem engine = (J2EESystem)provideTechnicalHost();
      // A cached result is returned before the proxy is checked, so a null proxy only fails when
      // the data is not in sync yet.
      if (engine.isInSyncWithSld())
        return engine.getCIMInstance();
      if (sp == null)
      {
          throw SldReadFailedException.noSldProxy(this);
      }
      try
      {
          CIMInstance jeInst = sp.getAssociatedAppSystem(this);
          // When no associated system is found, null is returned and the engine stays out of sync,
          // so the next call reads again.
          if (jeInst == null)
            return null;
          engine.setCIMInstance(jeInst);
          // The instance is stored and marked as in sync before the version is parsed, so a parse
          // failure still leaves the cache set while the call throws.
          engine.setInSyncWithSld(true);
          setXiVersion(SldUtil.extractRelease(jeInst.getPropertyValue("Version")));
          return jeInst;
       }
       catch (Exception e)
       {
          // Every failure, including an unexpected runtime exception, is wrapped so that callers
          // only have to handle SldReadFailedException.
          throw new SldReadFailedException(e);
       }
  }
  /**
   * @see com.sap.aii.utilxi.sld.XISubSystem#addToSld(com.sap.aii.utilxi.sld.SldProxy)
   */
  protected void addToSld(SldProxy proxy) throws RegistrationFailedException {
    proxy.addJavaSubSystem(this);
  }
  /**
   * @see com.sap.aii.utilxi.sld.XISubSystem#removeFromSld(com.sap.aii.utilxi.sld.SldProxy)
   */
  protected void removeFromSld(SldProxy proxy) throws DeregistrationFailedException {
    proxy.removeJavaSubSystem(this);
  }

}
