package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * <p>Interface for external adapter connection beans<br />
 * This bean represents an adapter connection which is not yet registered on an XI Adapter Engine.</p>
 */
public interface XIExternalAdapterMBean extends XIAdapterServiceMBean {
  /**
   * @return ObjectName name of the Adapter Engine to which this adapter connection is assigned
   */
  public ObjectName getXiAdapterEngineName();

}
