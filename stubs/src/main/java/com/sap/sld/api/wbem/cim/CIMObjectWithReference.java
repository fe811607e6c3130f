// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** An instance together with its reference. */
public class CIMObjectWithReference {

  private final CIMReference reference;
  private final CIMInstance instance;

  public CIMObjectWithReference(CIMReference reference, CIMInstance instance) {
    this.reference = reference;
    this.instance = instance;
  }

  public CIMReference getReference() {
    return reference;
  }

  public CIMInstance getInstance() {
    return instance;
  }
}
