// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.client;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cimclient.InMemoryCIMOM;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.List;

/** Requests collected and run together against the directory. */
public class WBEMBatchClient {

  private interface Request {
    Object run(InMemoryCIMOM cimom) throws LcrException;
  }

  private final WBEMClient client;
  private final List<Request> requests = new ArrayList<Request>();

  public WBEMBatchClient(WBEMClient client) {
    this.client = client;
  }

  public void clear() {
    requests.clear();
  }

  private static String[] names(ElementName[] props) {
    if (props == null) {
      return null;
    }
    String[] n = new String[props.length];
    for (int i = 0; i < props.length; i++) {
      n[i] = props[i].getName();
    }
    return n;
  }

  private static CIMClassname cls(ElementName name) {
    return name == null ? null : new CIMClassname(name.getName());
  }

  private static String role(ElementName name) {
    return name == null ? null : name.getName();
  }

  public void deleteInstance(final CIMReference ref) throws CIMException {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws LcrException {
        cimom.deleteInstance(ref.toInstancename(), false);
        return null;
      }
    });
  }

  public void deleteInstanceWithReferences(final CIMReference ref) throws CIMException {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws LcrException {
        cimom.deleteInstance(ref.toInstancename(), true);
        return null;
      }
    });
  }

  public void deleteInstanceWithReferencesIfFound(final CIMReference ref) throws CIMException {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws LcrException {
        try {
          cimom.deleteInstance(ref.toInstancename(), true);
        } catch (LcrException e) {
          if (e.getStatusCode() != LcrException.CIM_ERR_NOT_FOUND) {
            throw e;
          }
        }
        return null;
      }
    });
  }

  /**
   * localOnly, includeQualifiers and includeClassOrigin are ignored in this stub and only
   * propertyList is passed on, whereas a WBEM GetInstance request sends these flags to the server.
   */
  public void getInstance(final CIMReference ref, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, final ElementName[] propertyList) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) throws LcrException {
        return new CIMInstance(cimom.getInstance(ref.toInstancename(), names(propertyList)));
      }
    });
  }

  public void associatorNames(final CIMReference ref, final ElementName assocClass, final ElementName resultClass,
      final ElementName role, final ElementName resultRole) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) {
        CIMElementList<CIMReference> result = new CIMElementList<CIMReference>();
        for (CIMValueObjectWithPath o : cimom.associators(ref.toInstancename(), cls(assocClass), cls(resultClass),
            role(role), role(resultRole), false, false, null)) {
          result.add(CIMReference.fromInstancename(o.getInstancename()));
        }
        return result;
      }
    });
  }

  public void associators(final CIMReference ref, final ElementName assocClass, final ElementName resultClass,
      final ElementName role, final ElementName resultRole, final boolean includeQualifiers,
      final boolean includeClassOrigin, final ElementName[] propertyList) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) {
        CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>();
        for (CIMValueObjectWithPath o : cimom.associators(ref.toInstancename(), cls(assocClass), cls(resultClass),
            role(role), role(resultRole), includeQualifiers, includeClassOrigin, names(propertyList))) {
          result.add(new CIMObjectWithReference(CIMReference.fromInstancename(o.getInstancename()),
              new CIMInstance(o.getInstance())));
        }
        return result;
      }
    });
  }

  public void enumerateInstances(final ElementName className, final boolean deepInheritance, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, final ElementName[] propertyList) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) {
        CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>();
        // deepInheritance is ignored here and true is always passed, and localOnly,
        // includeQualifiers and includeClassOrigin are dropped, whereas a WBEM EnumerateInstances
        // request sends the caller's values of these flags to the server.
        for (CIMValueNamedInstance o : cimom.enumerateInstances(cls(className), true, names(propertyList))) {
          result.add(new CIMObjectWithReference(CIMReference.fromInstancename(o.getInstancename()),
              new CIMInstance(o.getInstance())));
        }
        return result;
      }
    });
  }

  public void enumerateInstanceNames(final ElementName className) {
    requests.add(new Request() {
      public Object run(InMemoryCIMOM cimom) {
        CIMElementList<CIMReference> result = new CIMElementList<CIMReference>();
        for (CIMInstancename n : cimom.enumerateInstanceNames(cls(className))) {
          result.add(CIMReference.fromInstancename(n));
        }
        return result;
      }
    });
  }

  /** Runs the requests one by one; a failed request leaves its exception as result. */
  public WBEMBatchResult execute() {
    List<Object> results = new ArrayList<Object>();
    InMemoryCIMOM cimom = client.getCIMOM();
    for (Request r : requests) {
      try {
        results.add(r.run(cimom));
      } catch (LcrException e) {
        results.add(new CIMException(e.getStatusCode(), e.getMessage(), e));
      }
    }
    requests.clear();
    return new WBEMBatchResult(results);
  }

  /** Runs the requests as one unit: the store is locked while they run. */
  public WBEMBatchResult executeAsTransaction() {
    synchronized (client.getCIMOM()) {
      return execute();
    }
  }
}
