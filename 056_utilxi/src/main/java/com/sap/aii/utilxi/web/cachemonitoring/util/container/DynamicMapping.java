package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

/**
 * Cached dynamic receiver mapping of a receiver determination: the operation mapping used and its
 * parameters (a list of {@link PropertySet}).
 */
public class DynamicMapping {

  private String mappingName = null;

  private String mappingNameSpace = null;

  private String mappingSWCV = null;

  private String operation = null;

  private String id = null;

  private List properties = null;

  public String getMappingName() {
    return mappingName;
  }

  public void setMappingName(String mappingName) {
    this.mappingName = mappingName;
  }

  public String getMappingNameSpace() {
    return mappingNameSpace;
  }

  public void setMappingNameSpace(String mappingNameSpace) {
    this.mappingNameSpace = mappingNameSpace;
  }

  public String getMappingSWCV() {
    return mappingSWCV;
  }

  public void setMappingSWCV(String mappingSWCV) {
    this.mappingSWCV = mappingSWCV;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List getProperties() {
    return properties;
  }

  public void setProperties(List properties) {
    this.properties = properties;
  }
}
