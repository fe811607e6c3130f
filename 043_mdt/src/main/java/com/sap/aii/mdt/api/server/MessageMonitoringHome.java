/*
 * Empty remote home interface for the monitoring session bean; it declares nothing beyond what
 * EJBHome provides.
 */
package com.sap.aii.mdt.api.server;

import javax.ejb.EJBHome;

public interface MessageMonitoringHome extends EJBHome {

}
