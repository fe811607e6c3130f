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

/** The client of the directory, working on the in-memory directory of its connection. */
public class CIMClient implements CIMClientHandle {

  private final CIMOMClient connection;
  private final InMemoryCIMOM cimom;

  public CIMClient(CIMOMClient connection) {
    this.connection = connection;
    this.cimom = connection.getCIMOM();
  }

  /** Checks that the directory answers. */
  public void ping() throws CIMClientException {
    if (cimom == null) {
      throw new CIMClientException("no directory at " + connection.getURL());
    }
  }

  public CIMOMHandle getCIMOMHandle() {
    return cimom;
  }

  public CIMInstancename createInstance(CIMInstance instance) throws LcrException {
    return cimom.createInstance(instance);
  }

  public void modifyInstance(CIMValueNamedInstance instance) throws LcrException {
    cimom.modifyInstance(instance);
  }

  public void deleteInstance(CIMInstancename name, boolean withReferences) throws LcrException {
    cimom.deleteInstance(name, withReferences);
  }

  /**
   * The localOnly, includeQualifiers and includeClassOrigin flags are ignored in this stub, and
   * only the property list limits the result; in the CIM GetInstance operation these flags also
   * narrow the properties to the class's own and add qualifiers and class-origin data.
   */
  public CIMInstance getInstance(CIMInstancename name, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, String[] propertyList) throws LcrException {
    return cimom.getInstance(name, propertyList);
  }

  public CIMInstance getInstance(String className, String[] keyNames, String[] keyValues, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws LcrException {
    return cimom.getInstance(CIMFactory.instancename(className, keyNames, keyValues), propertyList);
  }

  /**
   * This stub ignores localOnly, includeQualifiers and includeClassOrigin, unlike CIM
   * EnumerateInstances, which applies them to every returned instance.
   */
  public CIMValueNamedInstance[] enumerateInstances(CIMClassname cls, boolean deepInheritance, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) {
    CIMValueNamedInstanceList list = cimom.enumerateInstances(cls, deepInheritance, propertyList);
    return list.toArray(new CIMValueNamedInstance[list.size()]);
  }

  public CIMInstancename[] enumerateInstanceNames(String className) {
    return enumerateInstanceNames(new CIMClassname(className));
  }

  public CIMInstancename[] enumerateInstanceNames(CIMClassname cls) {
    CIMInstancenameList list = cimom.enumerateInstanceNames(cls);
    return list.toArray(new CIMInstancename[list.size()]);
  }

  public CIMValueObjectWithPath[] associators(CIMInstancename source, CIMClassname assocClass,
      CIMClassname resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin,
      String[] propertyList) {
    CIMValueObjectWithPathList list = cimom.associators(source, assocClass, resultClass, role, resultRole,
        includeQualifiers, includeClassOrigin, propertyList);
    return list.toArray(new CIMValueObjectWithPath[list.size()]);
  }

  public CIMBatchResult performBatchOperation(CIMBatchHandle batch) {
    return batch.run(cimom);
  }

  public void disconnect() {
    // nothing is held open
  }
}
