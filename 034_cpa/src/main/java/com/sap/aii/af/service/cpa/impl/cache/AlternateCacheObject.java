package com.sap.aii.af.service.cpa.impl.cache;

import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Holds alternate Ids for <code>MessagingConfigurationObject</code>
 *
 */
public class AlternateCacheObject implements Serializable {
  private static final long serialVersionUID = 1L;
  private String objid;
  private CPAObjectType<CPAObject> type;
  /**
   * Holds every id that shares this key; objid is one of them, the one returned when no context
   * decides.
   */
  protected Set<String> objectIds = Collections.synchronizedSet(new HashSet<String>(8));

  /**
   * @return  getter for objid
   */
  public String getObjid() {
    return objid;
  }

  /**
   * @return  getter for type
   */
  public CPAObjectType<CPAObject> getType() {
    return type;
  }

  /**
   * @param type  setter for type
   */
  public void setType(CPAObjectType<CPAObject> type) {
    this.type = type;
  }

  /**
   * @return indicates that there are more than one object
   */
  boolean isArray() {
    // True only when at least two ids share the key.
    return objectIds.size() > 1;
  }

  /**
   * @param objectId  setter for objid
   */
  public void setObjid(String objectId) {
    // Each set adds the id to the set as well, so ids accumulate; a null id is added too.
    this.objid = objectId;

    synchronized (objectIds) {
      objectIds.add(objectId);
    }
  }

  /**
   * Removes the <code>objectId</code> from this object.
   *
   * @param objectId the object id to be removed
   * @return boolean
   */
  boolean remove(String objectId) {
    boolean removed = false;

    synchronized (objectIds) {
      removed = objectIds.remove(objectId);

      // In case this object was the one which was removed, reset
      // the objid to another object in the set.
      if (getObjid() != null && getObjid().equals(objectId)) {
        try {
          setObjid(objectIds.iterator().next());
        } catch (NoSuchElementException e) {
          this.objid = null;  //If all the element of the set has been removed
        }


      }
    }

    return removed;
  }

  /**
   * @return stringrepresentation of the object
   */
  public String toString() {
    // Shows all ids when any exist, otherwise objid.
    return type.toString() + ":" + (objectIds.size() > 0 ? objectIds.toString() : this.objid);
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof AlternateCacheObject) {
      AlternateCacheObject altobject = (AlternateCacheObject) obj;
      if (this.objid.equals(altobject.objid) && this.type.equals(altobject.type) && this.objectIds.equals(altobject.objectIds)) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }
}
