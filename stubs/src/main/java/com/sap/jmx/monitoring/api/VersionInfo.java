// Stand-in for the application server monitoring API: called members only (none so far; the type
// is passed around as an MBean attribute value).
package com.sap.jmx.monitoring.api;

import java.io.Serializable;

/** Version information of a monitored resource. */
public class VersionInfo implements Serializable {

  private static final long serialVersionUID = 1L;
}
