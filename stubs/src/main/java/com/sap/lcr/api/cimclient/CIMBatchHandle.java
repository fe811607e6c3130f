// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstancename;

import java.util.ArrayList;
import java.util.List;

/** Requests collected to be run together; results come back in request order. */
public class CIMBatchHandle {

  interface Request {
    Object run(InMemoryCIMOM cimom) throws Exception;
  }

  private final List<Request> requests = new ArrayList<Request>();

  public void clear() {
    requests.clear();
  }

  public int size() {
    return requests.size();
  }

  public void deleteInstance(final CIMInstancename name, final boolean withReferences) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws Exception {
        cimom.deleteInstance(name, withReferences);
        return null;
      }
    });
  }

  /**
   * The localOnly, includeQualifiers and includeClassOrigin flags are not kept, so batched reads
   * ignore them, unlike CIM GetInstance.
   */
  public void getInstance(final CIMInstancename name, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, final String[] propertyList) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws Exception {
        return cimom.getInstance(name, propertyList);
      }
    });
  }

  /**
   * Here too, only deepInheritance and the property list reach the directory.
   */
  public void enumerateInstances(final CIMClassname cls, final boolean deepInheritance, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, final String[] propertyList) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws Exception {
        return cimom.enumerateInstances(cls, deepInheritance, propertyList);
      }
    });
  }

  public void enumerateInstanceNames(final CIMClassname cls) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws Exception {
        return cimom.enumerateInstanceNames(cls);
      }
    });
  }

  public void associators(final CIMInstancename source, final CIMClassname assocClass, final CIMClassname resultClass,
      final String role, final String resultRole, final boolean includeQualifiers, final boolean includeClassOrigin,
      final String[] propertyList) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws Exception {
        return cimom.associators(source, assocClass, resultClass, role, resultRole, includeQualifiers,
            includeClassOrigin, propertyList);
      }
    });
  }

  CIMBatchResult run(InMemoryCIMOM cimom) {
    List<Object> results = new ArrayList<Object>();
    for (Request r : requests) {
      try {
        results.add(r.run(cimom));
      } catch (Exception e) {
        results.add(e);
      }
    }
    return new CIMBatchResult(results);
  }
}
