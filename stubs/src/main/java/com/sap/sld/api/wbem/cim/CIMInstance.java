// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** An instance with its property values. */
public class CIMInstance {

  private final com.sap.lcr.api.cim.CIMInstance instance;

  public CIMInstance(com.sap.lcr.api.cim.CIMInstance instance) {
    this.instance = instance;
  }

  /** @return the value of the property as text, or null */
  public String getValue(ElementName property) {
    return instance.getPropertyValue(property.getName());
  }

  public ElementName getClassName() {
    return new ElementName(instance.getCIMClassname().getName());
  }
}
