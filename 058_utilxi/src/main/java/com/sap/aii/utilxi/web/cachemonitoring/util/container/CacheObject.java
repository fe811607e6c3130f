/*
 * Abstract base that holds the object id; subclasses such as Mapping and IntegrationProccess read
 * the protected field directly.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

abstract public class CacheObject {

  protected String objectId;

  public CacheObject(String objectId) {
    this.objectId = objectId;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }
}
