// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import com.sap.lcr.api.cim.CIMClass;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMFactory;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMInstancenameList;
import com.sap.lcr.api.cim.CIMObjectReference;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueNamedInstanceList;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cim.CIMValueObjectWithPathList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in directory: instances kept in memory by name. Associations are instances whose
 * properties refer to other instances. A few subclass relations between the classes the callers
 * use are known, so a query for a base class also finds instances of its subclasses.
 */
public class InMemoryCIMOM implements CIMOMHandle {

  private static final InMemoryCIMOM DEFAULT = new InMemoryCIMOM();

  /**
   * Only the listed pairs are known here, so a class outside the table has no ancestors and a
   * query for a base class misses its instances, whereas a CIM object manager takes subclass
   * relations from its schema.
   */
  private static final Map<String, String> SUPERCLASS = new HashMap<String, String>();

  static {
    String[][] pairs = {
      {"SAP_XIAdapterServiceAccessByHTTP", "CIM_ServiceAccessBySAP"},
      {"SAP_XIRemoteAdminServiceAccessByHTTP", "CIM_ServiceAccessBySAP"},
      {"SAP_HostedXIAdapterService", "CIM_HostedService"},
      {"SAP_HostedXIRemoteAdminService", "CIM_HostedService"},
      {"SAP_XIContainedAdapter", "SAP_XIContainedSubSystems"},
      {"SAP_XIContainedIntegrationDirectory", "SAP_XIContainedSubSystems"},
      {"SAP_XIContainedIntegrationRepository", "SAP_XIContainedSubSystems"},
      {"SAP_XIContainedIntegrationServer", "SAP_XIContainedSubSystems"},
      {"SAP_XIContainedRuntimeManagementServer", "SAP_XIContainedSubSystems"},
      {"SAP_XIAdapterHostedHTTPServicePort", "SAP_XISubSystemHostedHTTPServicePort"},
      {"SAP_XIAdapterFramework", "SAP_XISubSystem"},
      {"SAP_XIAdapterEngine", "SAP_XIAdapterFramework"},
      {"SAP_XIIntegrationDirectory", "SAP_XISubSystem"},
      {"SAP_XIIntegrationRepository", "SAP_XISubSystem"},
      {"SAP_XIIntegrationServer", "SAP_XISubSystem"},
      {"SAP_XIRuntimeManagementServer", "SAP_XISubSystem"},
      {"SAP_XIAdapterService", "SAP_XIService"},
      {"SAP_XIRemoteAdminService", "SAP_XIService"},
      {"SAP_BCSystem", "SAP_ApplicationSystem"},
      {"SAP_J2EEEngineCluster", "SAP_ApplicationSystem"},
    };
    for (String[] p : pairs) {
      SUPERCLASS.put(p[0].toLowerCase(), p[1].toLowerCase());
    }
  }

  private final Map<CIMInstancename, CIMInstance> instances = new LinkedHashMap<CIMInstancename, CIMInstance>();

  /** @return the directory shared by all clients of this process */
  public static InMemoryCIMOM getDefault() {
    return DEFAULT;
  }

  /** @return whether the class is the other one or one of its subclasses */
  public static boolean isA(CIMClassname cls, CIMClassname other) {
    if (other == null) {
      return true;
    }
    String c = String.valueOf(cls.getName()).toLowerCase();
    String o = String.valueOf(other.getName()).toLowerCase();
    while (c != null) {
      if (c.equals(o)) {
        return true;
      }
      c = SUPERCLASS.get(c);
    }
    return false;
  }

  /**
   * Any name gives a class in this stub, with no check that the class exists, whereas a CIM
   * GetClass on an unknown class fails with CIM_ERR_NOT_FOUND.
   */
  public CIMClass getCIMClass(CIMClassname classname) {
    return new CIMClass(classname, null);
  }

  public synchronized CIMInstancename createInstance(CIMInstance instance) throws LcrException {
    CIMInstancename name = instance.buildInstanceName(null);
    if (instances.containsKey(name)) {
      throw new LcrException(LcrException.CIM_ERR_ALREADY_EXISTS, "instance exists: " + name.toDisplayString());
    }
    instances.put(name, instance);
    return name;
  }

  public synchronized void modifyInstance(CIMValueNamedInstance named) throws LcrException {
    if (!instances.containsKey(named.getInstancename())) {
      throw new LcrException(LcrException.CIM_ERR_NOT_FOUND, "no instance " + named.getInstancename().toDisplayString());
    }
    instances.put(named.getInstancename(), named.getInstance());
  }

  /** Deletes the instance; with <code>withReferences</code> also the associations referring to it. */
  public synchronized void deleteInstance(CIMInstancename name, boolean withReferences) throws LcrException {
    if (instances.remove(name) == null) {
      throw new LcrException(LcrException.CIM_ERR_NOT_FOUND, "no instance " + name.toDisplayString());
    }
    if (withReferences) {
      CIMObjectReference ref = name.toCIMObjectReference();
      for (Iterator<CIMInstance> it = instances.values().iterator(); it.hasNext();) {
        if (it.next().getProperties().containsValue(ref)) {
          it.remove();
        }
      }
    }
  }

  public synchronized CIMInstance getInstance(CIMInstancename name, String[] propertyList) throws LcrException {
    CIMInstance inst = instances.get(name);
    if (inst == null) {
      throw new LcrException(LcrException.CIM_ERR_NOT_FOUND, "no instance " + name.toDisplayString());
    }
    return inst.select(propertyList);
  }

  public synchronized CIMValueNamedInstanceList enumerateInstances(CIMClassname cls, boolean deep, String[] propertyList) {
    CIMValueNamedInstanceList result = new CIMValueNamedInstanceList();
    for (Map.Entry<CIMInstancename, CIMInstance> e : instances.entrySet()) {
      if (isA(e.getKey().getCIMClassname(), cls)) { // instances of subclasses too; deep only widens the properties
        result.add(new CIMValueNamedInstance(e.getKey(), e.getValue().select(propertyList)));
      }
    }
    return result;
  }

  public synchronized CIMInstancenameList enumerateInstanceNames(CIMClassname cls) {
    CIMInstancenameList result = new CIMInstancenameList();
    for (CIMInstancename n : instances.keySet()) {
      if (isA(n.getCIMClassname(), cls)) {
        result.add(n);
      }
    }
    return result;
  }

  /**
   * includeQualifiers and includeClassOrigin are ignored in this stub, while in CIM they decide
   * whether qualifiers and class origin come with the returned instances.
   */
  public synchronized CIMValueObjectWithPathList associators(CIMInstancename source, CIMClassname assocClass,
      CIMClassname resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin,
      String[] propertyList) {
    CIMValueObjectWithPathList result = new CIMValueObjectWithPathList();
    CIMObjectReference src = source.toCIMObjectReference();
    for (Map.Entry<CIMInstancename, CIMInstance> e : instances.entrySet()) {
      if (!isA(e.getKey().getCIMClassname(), assocClass)) {
        continue;
      }
      Map<String, Object> props = e.getValue().getProperties();
      String srcRole = null;
      for (Map.Entry<String, Object> p : props.entrySet()) {
        if (src.equals(p.getValue()) && (role == null || role.equalsIgnoreCase(p.getKey()))) {
          srcRole = p.getKey();
        }
      }
      if (srcRole == null) {
        continue;
      }
      for (Map.Entry<String, Object> p : props.entrySet()) {
        if (p.getKey().equals(srcRole) || !(p.getValue() instanceof CIMObjectReference)
            || (resultRole != null && !resultRole.equalsIgnoreCase(p.getKey()))) {
          continue;
        }
        CIMInstancename target = ((CIMObjectReference) p.getValue()).getInstancename();
        CIMInstance inst = instances.get(target);
        if (inst != null && isA(target.getCIMClassname(), resultClass)) {
          result.add(new CIMValueObjectWithPath(target, inst.select(propertyList)));
        }
      }
    }
    return result;
  }

  /** @return names of the association instances referring to the instance */
  public synchronized CIMValueObjectWithPathList references(CIMInstancename source, CIMClassname assocClass) {
    CIMValueObjectWithPathList result = new CIMValueObjectWithPathList();
    CIMObjectReference src = source.toCIMObjectReference();
    for (Map.Entry<CIMInstancename, CIMInstance> e : instances.entrySet()) {
      if (isA(e.getKey().getCIMClassname(), assocClass) && e.getValue().getProperties().containsValue(src)) {
        result.add(new CIMValueObjectWithPath(e.getKey(), e.getValue()));
      }
    }
    return result;
  }

  /** Removes all instances. */
  public synchronized void clear() {
    instances.clear();
  }
}
