/*
 * Models a business system in the SLD: name, caption, roles and ALE name, plus the proxy runtime
 * and technical system reached from it. syncFromSld copies the basic attributes from a CIM object.
 * syncContainedInstances then uses the stored CIM object to find an ABAP client or a Java cluster
 * and syncs the matching proxy runtime. The getters for the runtime and the technical system call
 * syncIfNecessary first, so they can trigger SLD reads.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_J2EEEngineCluster;
import com.sap.lcr.api.sapmodel.SAP_LogicalALESystem;
import com.sap.lcr.api.sapmodel.SAP_LogicalBusinessSystem;

import java.util.Collection;
import java.util.Map;

public class BusinessSystem
  extends XIEntityInSld
{
  private String name = null;
  private String caption = null;
  private String[] roles = null;

  private TechnicalSystem associatedTecSystem = null;
  private XIProxyRuntime proxyRuntime = null;
  private String aleName = null;

  private final Logger log = Logger.getLogger(BusinessSystem.class.getName());

  public BusinessSystem()
  {
  }

  /**
   * Keeps the CIM object as well, so syncContainedInstances can later follow its associations.
   */
  public BusinessSystem(SAP_LogicalBusinessSystem bs) {
    this();
    setName(bs.getName());
    setCaption(bs.getCaption());
    setRoles(bs.getRoles());

    getSldRepObject().setCimObject(bs);
  }

  /**
   * Any exception while getting the owner is logged as a warning and turned into a null result.
   */
  public XIEntityInSld getOwner() {
    try {
      if (this.proxyRuntime == null) {
        return null;
      }
      return this.proxyRuntime.getOwner();
    } catch (Exception e) {
      this.log.warning("Could not retrieve XIProxyRuntime of " + getName(), e); }
    return null;
  }

  public TechnicalSystem getAssociatedTecSystem()
    throws LcrException, ResourceException, CIMClientException
  {
    syncIfNecessary();
    return this.associatedTecSystem;
  }

  public String getName()
  {
    return this.name;
  }

  public void setAssociatedTecSystem(TechnicalSystem system) {
    this.associatedTecSystem = system;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Falls back to the name when no caption is set.
   */
  public String getCaption() {
    if (this.caption == null) {
      return this.name;
    }
    return this.caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  /**
   * cimObj must be a SAP_BusinessSystem, because it is cast without a check.
   */
  protected SldRepresentation syncFromSld(CimClientProxy proxy, JavaCIMObject cimObj)
    throws SldReadFailedException
  {
    SAP_BusinessSystem bs = (SAP_BusinessSystem)cimObj;
    setName(bs.getName());
    setCaption(bs.getCaption());
    setRoles(bs.getRoles());

    getSldRepObject().setCimObject(bs);

    setSyncStatus(2);

    return getSldRepObject();
  }

  /**
   * An ABAP client takes precedence. Only when none exists is a J2EE cluster looked up, and with
   * neither the runtime is cleared. A runtime already held must be of the matching kind, since it
   * is cast without a check. Nothing is read when no CIM object is stored.
   */
  protected void syncContainedInstances(CimClientProxy reader)
    throws ResourceException
  {
    if (reader == null) {
      throw XISldException.noSldProxy(this);
    }

    SAP_BusinessSystem bs = null;
    SAP_BCClient client = null;
    SAP_J2EEEngineCluster cluster = null;

    AbapProxyRuntime abapProxy = null;

    JavaProxyRuntime javaProxy = null;
    try
    {
      bs = (SAP_BusinessSystem)getSldRepObject().getCimObject();
      if (bs != null) {
        client = reader.getBCClient(bs);
        if (client != null)
        {
          SAP_LogicalALESystem aleSys = reader.getALESystem(bs);
          if (aleSys != null) {
            setALEName(aleSys.getALEName());
          }
          abapProxy = (AbapProxyRuntime)this.proxyRuntime;

          if (abapProxy == null) {
            abapProxy = new AbapProxyRuntime();
            setProxyRuntime(abapProxy);
          }

          abapProxy.syncFromSld(reader, bs, client);
          abapProxy.setBusinessSystem(this);

          setAssociatedTecSystem(abapProxy.getTechnicalHost());
        }
        else
        {
          // Follows the named association from the business system to its J2EE engine cluster.
          cluster = (SAP_J2EEEngineCluster)reader.getAssociatedJavaCIMObject(bs, "SAP_BusinessSystemViewedJ2EEEngineCluster", "SAP_J2EEEngineCluster");

          if (cluster != null) {
            javaProxy = (JavaProxyRuntime)this.proxyRuntime;
            if (javaProxy == null) {
              javaProxy = new JavaProxyRuntime();
              setProxyRuntime(javaProxy);
            }

            javaProxy.syncFromSld(reader, bs, cluster);
            javaProxy.setBusinessSystem(this);

            setAssociatedTecSystem(javaProxy.getTechnicalHost());
          }
          else {
            setProxyRuntime(null);
          }
        }
      }
    } catch (LcrException e) {
      throw new SldReadFailedException(e);
    }

    setSyncStatus(2);
  }

  public XIProxyRuntime getProxyRuntime() throws LcrException, ResourceException, CIMClientException
  {
    syncIfNecessary();

    return this.proxyRuntime;
  }

  public void setProxyRuntime(XIProxyRuntime runtime) {
    this.proxyRuntime = runtime;
  }

  public String constructSldInstanceName() {
    return getName();
  }

  public String getSldClassName()
  {
    return "SAP_BusinessSystem";
  }

  /**
   * A business system has no contained instances of its own here; these three methods return null.
   */
  protected XIEntityInSld createContainedInst(JavaCIMObject cimObject)
  {
    return null;
  }

  protected Collection getContainedInsts() {
    return null;
  }

  protected Map getContainedInstsFromSld(CimClientProxy proxy)
    throws ResourceException
  {
    return null;
  }

  public String[] getRoles() {
    return this.roles;
  }

  /**
   * Returns the first role, or null when there are no roles.
   */
  public String getRole() {
    if (this.roles == null || this.roles.length == 0) {
      return null;
    }
    return this.roles[0];
  }

  public void setRoles(String[] roles) {
    this.roles = roles;
  }

  public String getALEName()
  {
    return this.aleName;
  }

  public void setALEName(String aString) {
    this.aleName = aString;
  }
}
